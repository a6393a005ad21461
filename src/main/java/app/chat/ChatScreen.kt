/*
 * Builds the chat screen in Jetpack Compose. ChatScreen reads ChatViewModel's state and action
 * flow, passes that state to ChatContent, and turns user gestures into ChatEvents through small
 * emit helpers. ChatEvents carries out the actions that come back from the view model, such as
 * playing media, sharing, navigating and opening links. initPlayer ties the injected ExoPlayer to
 * the lifecycle and reports playback progress while it plays. The message list is a reversed
 * LazyColumn filled by buildLazyMessages, which draws each message with MessageCard and puts the
 * like and dislike buttons under the newest incoming message. When the state holds a disliked
 * message id, a reasons overlay appears until a reason is chosen or the overlay is dismissed.
 */
package app.chat

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.layout.ContentScale
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import app.eldarix.AppImage
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import app.chat.CurrentMediaItem
import app.chat.MessageFeedback
import app.chat.MessageItem
import app.chat.MessageType
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import app.eldarix.OnBottomReached
import app.navigation.navigateToDestination
import app.navigation.navigateWhenResumed
import app.navigation.navigateWhenResumed as navigateSafe
import app.navigation2.Routes
import app.paywall.PaywallData
import app.paywall.PaywallProduct
import app.paywall3.PaywallArgs
import app.settings2.openExternalLink
import app.ui.ScreenEffects
import attachment.AttachmentChooseResult
import attachment.findAttachmentUri
import attachment.saveAttachmentUri
import chat.composables.AudioMessageItem
import chat.composables.ButtonsMessageItem
import chat.composables.ChatInput
import chat.composables.ChatTopBar
import chat.composables.ImageMessageItem
import chat.composables.NoCouponsMessageItem
import chat.composables.ReactionSelectionRow
import chat.composables.ScrollToBottomButton
import chat.composables.UploadingIndicator
import chat.composables.VideoMessageItem
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import androidx.media3.datasource.DefaultDataSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import androidx.media3.exoplayer.hls.HlsMediaSource
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import pear.artificialintelligence.R
import pear.artificialintelligence.R.string as Strings
import pear.artificialintelligence.presentation.Screens
import pear.artificialintelligence.presentation.Screens.AttachmentDialog
import theme.AppTheme
import androidx.media3.common.MediaItem
import kotlin.time.Duration.Companion.seconds

/**
 * The screen root. It reads mainViewState many times through getChatState, and each read happens
 * during composition, so ChatScreen recomposes whenever the view model's state changes and passes
 * fresh values down. The player defaults to the instance Koin injects; initPlayer watches that
 * same instance and ChatEvents drives it.
 */
@Composable
fun ChatScreen(
    navController: NavHostController,
    player: ExoPlayer = koinInject()
) {
    ScreenEffects()
    val mainViewModel = koinViewModel<ChatViewModel>()
    val mainViewState = mainViewModel.state.collectAsState()
    // actionFlow is collected with an initial null, so ChatEvents receives null, and does nothing,
    // until the first action arrives. ChatEvents keys its effect on the action, so an action is
    // handled again only when its value differs from the previous one.
    val chatAction = mainViewModel.actionFlow
        .collectAsState(initial = null)
    val context = LocalContext.current
    // Remembered so the compat wrapper is built once rather than on every recomposition.
    // permissionsCheck reads it only on devices below API 33.
    val notificationManagerCompat = remember {
        NotificationManagerCompat.from(context)
    }
    // One host for the whole screen. ChatContent's SnackbarHost shows whatever is posted to this
    // instance, and ChatEvents receives the same object.
    val snackbarHostState = remember {
        SnackbarHostState()
    }
    // Always enabled, so a system back press never leaves the screen on its own. It takes the same
    // path as the top bar's back button, which also ends in popOrNavigateDialogs.
    BackHandler(true) {
        popOrNavigateDialogsOnBack(navController)
    }
    // Called on every composition. It does something only when the navigation result flow holds a
    // non-null attachment.
    checkBackStack(navController, mainViewModel)
    // Position and duration are forwarded as the player reports them, in milliseconds. Until the
    // media is prepared, the duration can be ExoPlayer's unset-time constant.
    initPlayer(player) { start, end ->
        emitProgressChanged(mainViewModel, start, end)
    }
    // Reports whether notifications may be posted. On API 33 and above it also asks for the
    // permission once if it is missing.
    permissionsCheck(notificationManagerCompat) {
        emitNotificationPermission(mainViewModel, it)
    }
    // ChatEvents gets the latest action. The purchase-result callback passed to it here is a
    // lambda that does nothing.
    val action = getAction(chatAction)
    ChatEvents(
        action,
        player,
        snackbarHostState,
        { emitPlayEnded(mainViewModel) },
        navController
    ) { _, _ -> }
    // Created here rather than inside ChatContent, so that OnBottomReached below watches the same
    // list state that the LazyColumn scrolls.
    val lazyListState = rememberLazyListState()
    // Arguments are positional and must keep ChatContent's parameter order. The mapping is as
    // follows: the long-press callback emits SelectedPositioned, the positioned callback is
    // ignoreMessage, showFooter is true while no feedback is being processed, and
    // isShowPersonCoinsPaywall later becomes the list's header flag.
    ChatContent(
        getChatState(mainViewState).userInput,
        snackbarHostState,
        getChatState(mainViewState).messages,
        getChatState(mainViewState).chatCoinsOfferPaywallData,
        getChatState(mainViewState).chatProPlusOfferPaywallData,
        getChatState(mainViewState).character,
        getChatState(mainViewState).status,
        getChatState(mainViewState).currentMedia,
        { player },
        !getChatState(mainViewState).isProcessingFeedback,
        getChatState(mainViewState).isUploading,
        getChatState(mainViewState).isShowPersonCoinsPaywall,
        getChatState(mainViewState).chatCoinsOfferTimeLeftSeconds,
        { emitChangeInput(mainViewModel, it) },
        { emitSendClicked(mainViewModel) },
        { emitSendRandomMessageClicked(mainViewModel) },
        { emitAudioClicked(mainViewModel, it) },
        { emitPhotoClicked(mainViewModel, it) },
        { emitUnblurClicked(mainViewModel, it) },
        { emitUnblurTextClicked(mainViewModel) },
        { emitGetMoreCoinsClicked(mainViewModel) },
        lazyListState,
        getChatState(mainViewState).coins,
        getChatState(mainViewState),
        { emitSelectedPositioned(mainViewModel, it) },
        { emitDeselected(mainViewModel) },
        { ignoreMessage(it) },
        { message, text -> emitReactionSelected(mainViewModel, message, text) },
        { emitShareClicked(mainViewModel, it) },
        { emitProfileClicked(mainViewModel, it) },
        { popOrNavigateDialogsAction(navController) },
        { emitAttachmentClicked(mainViewModel) },
        { message, index -> emitMessageButtonClicked(mainViewModel, message, index) },
        { emitCoinsOfferClicked(mainViewModel, it) },
        { emitPersonCoinsPaywallClicked(mainViewModel, it) },
        { emitProPlusOfferClicked(mainViewModel, it) },
        { emitEditPersonClicked(mainViewModel) },
        { emitSuggestSelect(mainViewModel, it) },
        getChatState(mainViewState).suggestions,
        { emitLikeMessageTapped(mainViewModel, it) },
        { emitDislikeMessageTapped(mainViewModel, it) },
        getChatState(mainViewState).isUnblurByCredits,
        getChatState(mainViewState).isUploadPhotoAvailable,
    )
    // Fires emitLoadMore when the list nears its end; 5 is the item threshold passed to
    // OnBottomReached, so loading starts before the last row is visible.
    lazyListState.OnBottomReached(5) {
        emitLoadMore(mainViewModel)
    }
    // Keyed on Unit, so Displayed is emitted once when the screen enters composition, not on
    // every recomposition caused by state changes.
    LaunchedEffect(Unit) {
        mainViewModel.emitEvent(ChatEvent.Displayed)
    }
    // The overlay is visible exactly while the state holds a disliked message id, and it fades in
    // and out as that id appears and clears.
    AnimatedVisibility(
        getChatState(mainViewState).dislikedMessageId != null,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // Closing the overlay emits UndoDislikeMessage. A chosen reason is sent with the id read
        // at tap time; if that id has become null by then, the tap emits nothing. Photo reasons
        // are passed in as the overlay's suggestions.
        DislikeReasonsSection(
            onClose = {
                mainViewModel.emitEvent(ChatEvent.UndoDislikeMessage)
            },
            onReasonSelected = { reason ->
                getChatState(mainViewState).dislikedMessageId?.let { messageId ->
                    mainViewModel.emitEvent(ChatEvent.SelectDislikeReason(messageId, reason))
                }
            },
            textReasons = getChatState(mainViewState).dislikeTextReasons,
            photoReasons = getChatState(mainViewState).dislikePhotoReasons
        )
    }
}

/**
 * Reading the value inside a composable subscribes the caller, so initPlayer recomposes whenever
 * the flag changes.
 */
private fun readFlag(flag: MutableState<Boolean>): Boolean {
    return flag.value
}

/**
 * Reading through this helper still reads State.value during composition, so every call site in
 * ChatScreen observes the state.
 */
private fun getChatState(state: State<ChatViewState>): ChatViewState = state.value

/**
 * handleLifecycleEvent uses this to record, at pause time, whether playback was running.
 */
private fun setFlagValue(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

/**
 * Returns null until the view model's action flow emits.
 */
private fun getAction(state: State<ChatAction?>): ChatAction? = state.value

/**
 * Creates a fresh state on each call. initPlayer wraps the call in rememberSaveable, so the state
 * is created once and restored through the saver for mutable states after recreation.
 */
private fun rememberFlagState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

/**
 * Passed to ChatEvents as the callback for when playback ends.
 */
private fun emitPlayEnded(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.PlayEnded)
}

private fun emitChangeInput(viewModel: ChatViewModel, text: String) {
    viewModel.emitEvent(ChatEvent.ChangeInput(text))
}

private fun emitSendClicked(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.SendClicked)
}

private fun emitSendRandomMessageClicked(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.SendRandomMessageClicked)
}

/**
 * The id also comes from video cards, because tapping a video calls the same audio callback.
 */
private fun emitAudioClicked(viewModel: ChatViewModel, id: Long) {
    viewModel.emitEvent(ChatEvent.AudioClicked(id))
}

private fun emitPhotoClicked(viewModel: ChatViewModel, message: MessageItem) {
    viewModel.emitEvent(ChatEvent.PhotoClicked(message))
}

/**
 * Triggered by a tap on the top bar, with the character's id.
 */
private fun emitProfileClicked(viewModel: ChatViewModel, characterId: Long) {
    viewModel.emitEvent(ChatEvent.ProfileClicked(characterId))
}

/**
 * Counts every entry in NavController's current back stack. With more than two entries it pops one
 * entry. With two or fewer, it opens the dialogs screen and removes the chat route, inclusive.
 * Example: three entries lead to a pop; two entries replace the chat with Screens.Dialogs.
 */
fun popOrNavigateDialogs(navController: NavHostController) {
    val backStackSize = navController.currentBackStack.value.size
    if (backStackSize > 2) {
        navController.popBackStack()
    } else {
        // navigateSafe is an import alias of navigateWhenResumed.
        navController.navigateSafe(Screens.Dialogs) {
            popUpToChatRoute(this)
        }
    }
}

/**
 * Handed to ChatContent as the top bar's back action, so it follows the same logic as the system
 * back press.
 */
private fun popOrNavigateDialogsAction(navController: NavHostController) {
    popOrNavigateDialogs(navController)
}

/**
 * The route string is matched against the chat route pattern, placeholder included. Because
 * inclusive is set, the chat entry itself is removed as well.
 */
private fun popUpToChatRoute(navigator: NavOptionsBuilder) {
    navigator.popUpTo("chat/{chat_id}") {
        popUpToInclusive()
    }
}

private fun emitAttachmentClicked(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.OnAttachmentClicked)
}

private fun PopUpToBuilder.popUpToInclusive() {
    inclusive = true
}

/**
 * Receives the message and the button index that ButtonsMessageItem reports.
 */
private fun emitMessageButtonClicked(viewModel: ChatViewModel, msg: MessageItem, index: Int) {
    viewModel.emitEvent(ChatEvent.MessageButtonClicked(msg, index))
}

private fun popOrNavigateDialogsOnBack(navController: NavHostController) {
    popOrNavigateDialogs(navController)
}

private fun emitCoinsOfferClicked(viewModel: ChatViewModel, product: PaywallProduct) {
    viewModel.emitEvent(ChatEvent.ChatCoinsOfferClicked(product))
}

/**
 * The args come from the list header, which builds PaywallArgs.Coins from the character's id and
 * name.
 */
private fun emitPersonCoinsPaywallClicked(viewModel: ChatViewModel, source: PaywallArgs) {
    viewModel.emitEvent(ChatEvent.ChatPersonCoinsPaywallClicked(source))
}

private fun emitProPlusOfferClicked(viewModel: ChatViewModel, product: PaywallProduct) {
    viewModel.emitEvent(ChatEvent.ChatProPlusOfferClicked(product))
}

private fun emitEditPersonClicked(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.OnEditPersonClicked)
}

private fun emitSuggestSelect(viewModel: ChatViewModel, text: String) {
    viewModel.emitEvent(ChatEvent.SuggestSelect(text))
}

/**
 * The id is the message id that MessageCard's dislike button is bound to in buildLazyMessages.
 */
private fun emitDislikeMessageTapped(viewModel: ChatViewModel, id: Long) {
    viewModel.emitEvent(ChatEvent.DislikeMessageTapped(id))
}

/**
 * The id is the message id that MessageCard's like button is bound to in buildLazyMessages.
 */
private fun emitLikeMessageTapped(viewModel: ChatViewModel, id: Long) {
    viewModel.emitEvent(ChatEvent.LikeMessageTapped(id))
}

private fun emitLoadMore(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.LoadMore)
}

/**
 * Called about every 100 ms while the player is playing, from the loop in initPlayer.
 */
private fun emitProgressChanged(viewModel: ChatViewModel, position: Long, duration: Long) {
    viewModel.emitEvent(ChatEvent.ProgressChanged(position, duration))
}

/**
 * Receives permissionsCheck's result. It is false whenever the permission is not granted,
 * including while the request is still open.
 */
private fun emitNotificationPermission(viewModel: ChatViewModel, enabled: Boolean) {
    viewModel.emitEvent(ChatEvent.NotificationPermission(enabled))
}

// Forwards an attachment picked on another screen to the view model, then clears it.
@Composable
fun checkBackStack(navController: NavController, viewModel: ChatViewModel) {
    // The flow lookup is remembered per NavController, so recomposition does not rebuild it.
    // Collection starts at null, which means no result is waiting.
    val attachmentResult = unwrapState(remember(navController) { navController.findAttachmentUri() }.collectAsState(null))
    if (attachmentResult != null) {
        // Keyed on the result, so each distinct result is forwarded once. A recomposition that
        // sees the same result does not emit it again.
        LaunchedEffect(attachmentResult) {
            when (attachmentResult.source) {
                AttachmentChooseResult.Source.GALLERY -> {
                    viewModel.emitEvent(ChatEvent.ChatMediaEvent.FromGallery(attachmentResult.uri))
                }
                AttachmentChooseResult.Source.CAMERA -> {
                    viewModel.emitEvent(ChatEvent.ChatMediaEvent.FromCamera(attachmentResult.uri))
                }
            }
            // Runs after the event is emitted, inside the same effect, so the media event goes out
            // before the stored value is reset to null.
            navController.saveAttachmentUri(null)
        }
    }
}

/**
 * Casts the collected value; a null value passes through as null.
 */
private fun unwrapState(state: State<*>): AttachmentChooseResult? {
    return state.value as AttachmentChooseResult?
}

// Dimmed overlay with a card of suggested and standard dislike reasons; tapping outside dismisses it.
@Composable
private fun DislikeReasonsContent(
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit,
    reasons: List<String>,
    suggestions: List<String>,
) {
    val focusManager = LocalFocusManager.current
    LaunchedEffect(Unit) {
        // Focus is cleared when the overlay appears, so the keyboard does not cover the
        // reasons card.
        focusManager.clearFocus()
    }
    // A separate interaction source with no indication gives the scrim a tap target that shows no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The scrim fills the screen with black at 60% alpha, and the reasons card is centred inside
    // it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f))
            .clickable(interactionSource = interactionSource, indication = null, onClick = onDismiss),
        contentAlignment = Alignment.TopStart
    ) {
        // The height is the card's intrinsic minimum, so the card wraps its rows. The width grows
        // from 230 dp to 260 dp when suggestions are present.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 11.dp, vertical = 126.dp)
                .height(IntrinsicSize.Min)
                .width(if (suggestions.isEmpty()) 230.dp else 260.dp)
                .background(AppTheme.colors.surface, RoundedCornerShape(14.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With suggestions, two headers are drawn: one above the suggestions and one above the
            // standard reasons. Without suggestions, the reasons appear with no header at all.
            if (!suggestions.isEmpty()) {
                ReasonsHeader(stringResource(Strings.dislike_suggestions_title), top = 20.dp)
                for (s in suggestions) {
                    ReasonRow(s) { selectSuggestedReason(onSelect, s) }
                }
                ReasonsHeader(stringResource(Strings.dislike_reasons_title), top = 8.dp)
            }
            // The index is ignored; each row forwards its own reason text.
            reasons.forEachIndexed { _, r ->
                ReasonRow(r) { selectReason(onSelect, r) }
            }
        }
    }
}

/**
 * Draws a title row followed by a divider. top sets the gap above the title: 20 dp for the first
 * header and 8 dp for the second.
 */
@Composable
private fun ReasonsHeader(title: String, top: Dp) {
    Row(
        modifier = Modifier.padding(horizontal = 20.dp).padding(top = top, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, color = AppTheme.colors.secondaryText, style = AppTheme.typography.titleSmall)
    }
    Divider(color = AppTheme.colors.divider)
}

/**
 * The whole width of the row is clickable. Text longer than one line is cut at the first line.
 */
@Composable
private fun ReasonRow(reason: String, onClick: () -> Unit) {
    Text(
        reason,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 22.dp, vertical = 18.dp),
        color = AppTheme.colors.textPrimary,
        style = AppTheme.typography.body,
        maxLines = 1
    )
}

/**
 * Logs the choice through a lazily built message, then forwards the reason unchanged to onSelect.
 */
private fun selectSuggestedReason(onSelect: Function1<String, Unit>, reason: String) {
    Logger.log { suggestedReasonLog(reason) }
    onSelect.invoke(reason)
}

private fun suggestedReasonLog(reason: String): String {
    return "select dislike reason $reason"
}

/**
 * The same steps as selectSuggestedReason, for rows in the standard list.
 */
private fun selectReason(onSelect: Function1<String, Unit>, reason: String) {
    Logger.log { reasonLog(reason) }
    onSelect.invoke(reason)
}

private fun reasonLog(reason: String): String {
    return "select dislike reason $reason"
}


/**
 * Ties the player to the lifecycle and, while the player is playing, polls its progress.
 * playWhenReady only decides whether playback resumes after a pause; it never starts playback
 * here.
 */
@Composable
fun initPlayer(
    exoPlayer: ExoPlayer,
    playWhenReady: Boolean = true,
    onProgressChange: (currentPosition: Long, totalDuration: Long) -> Unit,
) {
    // rememberUpdatedState keeps the latest owner readable by the observer code. The effect below
    // restarts only when the owner object itself changes.
    val owner = rememberUpdatedState(LocalLifecycleOwner.current)
    // Saved across recreation. PlayingStateListener receives this state, and the progress loop
    // below runs only while the state reads true.
    var playingFlag = rememberSaveable { createBooleanState() }
    // Holds whether the player was playing at the last ON_PAUSE; handleLifecycleEvent writes it
    // and reads it.
    val savedFlag = rememberSaveable { rememberFlagState() }
    val unwrappedOwner = unwrapLifecycleOwner(owner)

    // Keyed on the owner. A new owner disposes the previous registration and registers again on
    // the new lifecycle.
    DisposableEffect(unwrappedOwner) {
        observeLifecycle(exoPlayer, owner, playingFlag, playWhenReady, savedFlag)
    }

    // When the flag turns false, this branch leaves composition and Compose cancels the loop. When
    // the flag turns true again, a new loop starts.
    if (readFlag(playingFlag)) {
        // Reports the playback progress ten times a second while playing.
        LaunchedEffect(Unit) {
            while (true) {
                // Position and duration are read fresh on each tick, straight from the player.
                onProgressChange(exoPlayer.currentPosition, exoPlayer.duration)
                // One second divided by ten gives 100 ms between reports.
                delay(1.seconds / 10)
            }
        }
    }
}

/**
 * Adds a playing-state listener to the player and a lifecycle observer to the lifecycle. It
 * returns the result that Compose runs on dispose, built from the player, the listener, the
 * lifecycle and the observer.
 */
private fun DisposableEffectScope.observeLifecycle(
    player: ExoPlayer,
    owner: State<LifecycleOwner>,
    playingFlag: MutableState<Boolean>,
    playWhenReady: Boolean,
    savedFlag: MutableState<Boolean>,
): DisposableEffectResult {
    val lifecycle = unwrapLifecycleOwner(owner).lifecycle
    val playingListener = PlayingStateListener(playingFlag)
    player.addListener(playingListener)
    // The event source is unused; only the event type decides what happens.
    val lifecycleObserver = LifecycleEventObserver { source, event ->
        handleLifecycleEvent(event, player, playWhenReady, savedFlag)
    }
    lifecycle.addObserver(lifecycleObserver)
    return PlayerReleaseObserver(player, playingListener, lifecycle, lifecycleObserver)
}

// Pauses playback in the background and resumes it on return only if it was playing before.
private fun handleLifecycleEvent(
    event: Lifecycle.Event,
    player: ExoPlayer,
    playOnResume: Boolean,
    wasPlayingBeforePause: MutableState<Boolean>
) {

    when (event) {

        Lifecycle.Event.ON_PAUSE -> {

            // Captured before playWhenReady is cleared, because once it is cleared isPlaying can
            // no longer be true. Example: playing at pause sets the flag to true and playback
            // resumes on ON_RESUME; paused by the user sets it to false and playback stays paused.
            setFlagValue(wasPlayingBeforePause, player.isPlaying)

            player.playWhenReady = false

        }

        Lifecycle.Event.ON_RESUME -> {

            // Both conditions must hold: the player was playing at pause time, and the caller
            // allows resuming.
            if (readFlag(wasPlayingBeforePause) && playOnResume) {

                player.playWhenReady = true

            }

        }

        Lifecycle.Event.ON_DESTROY -> {

            // The player is released when the owner is destroyed. A released ExoPlayer cannot be
            // prepared or played again.
            player.stop()

            player.release()

        }

        else -> Unit

    }
}

/**
 * Carries out one-off actions from the view model. The effect is keyed on the action, so it runs
 * once for each new action value. When a different action arrives, the running effect is cancelled
 * and restarted.
 */
@Composable
fun ChatEvents(
    action: ChatAction?,
    exoPlayer: ExoPlayer,
    snackbarHostState: SnackbarHostState,
    onPlayerEnd: () -> Unit,
    navController: NavHostController,
    onPurchaseResult: (productId: String?, voucherId: String?) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One end listener for the screen: each Play registers this same listener again, not a new one.
    val endListener = remember { PlayerEventListener(onPlayerEnd) }

    LaunchedEffect(action) {
        when (action) {
            is ChatAction.Play -> {
                // Each Play builds a new HLS media source from the action's URL over a default
                // data source, and that source replaces whatever the player held.
                val dataSourceFactory = DefaultDataSource.Factory(context)
                val hlsMediaSource = HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(action.url))

                exoPlayer.setMediaSource(hlsMediaSource)
                // Set before prepare, so playback begins as soon as the player is ready.
                exoPlayer.playWhenReady = true
                exoPlayer.prepare()
                // Taken off before it is added, so the end listener is registered once however
                // many Play actions arrive.
                exoPlayer.removeListener(endListener)
                exoPlayer.addListener(endListener)
            }
            is ChatAction.Pause -> exoPlayer.pause()
            is ChatAction.Resume -> exoPlayer.play()
            is ChatAction.Stop -> exoPlayer.stop()
            is ChatAction.OpenFullScreenPhoto -> {
                navController.navigateToDestination(Routes.photoScreenRoute(action.url))
            }
            is ChatAction.Share -> {
                // Launched in the screen's coroutine scope rather than in the effect's scope. The
                // next action restarts the effect, and that restart does not cancel a share that
                // is still running.
                scope.launch {
                    ShareMediaLauncher(
                        action = action,
                        context = context,
                    ).shareInBackground(this)
                }
            }
            is ChatAction.ShowPaywall -> {
                navController.navigateToDestination(Routes.paywallRoute(action.uuid.toString()))
            }
            is ChatAction.OpenUrl -> {
               openExternalLink(context, action.url)
            }
            is ChatAction.ChooseAttachment-> {
                // Uses navigateWhenResumed, unlike the other destinations here, which go through
                // navigateToDestination.
                navController.navigateWhenResumed(AttachmentDialog(action.source))
            }
            is ChatAction.OpenProfile-> {
                navController.navigateToDestination(Routes.profileRoute(action.id))
            }
            is ChatAction.ShowEditPersonImage-> {
                navController.navigateToDestination(Routes.profileEditRoute(action.personId,true))
            }

            // No action yet, or a null value from the flow, does nothing.
            null -> {}
        }
    }
}

private fun unwrapLifecycleOwner(
lifecycleOwner: State<LifecycleOwner>,
): LifecycleOwner {
  return lifecycleOwner.value
}

/**
 * Works like rememberFlagState; initPlayer uses it for the playing flag.
 */
private fun createBooleanState(): MutableState<Boolean> {
  return mutableStateOf(false)
}

// Lays out the top bar, the message list, the suggestions, the input bar and the snackbar host.
@Composable
fun ChatContent(
    inputText: String = "",
    snackbarHostState: SnackbarHostState,
    items: List<MessageItem> = emptyList(),
    coinsOfferPaywallData: PaywallData?,
    proPlusOfferPaywallData: PaywallData?,
    person: UiCharacter = UiCharacter(),
    presence: PresenceState = PresenceState.Offline,
    mediaState: CurrentMediaItem?,
    exoPlayer: () -> ExoPlayer,
    showFooter: Boolean,
    isUploading: Boolean,
    showPersonCoinsPaywall: Boolean,
    offerTimeLeft: Long,
    onUserEdited: (String) -> Unit,
    onSendClicked: () -> Unit,
    onSendRandomMessageClicked: () -> Unit,
    onAudioClicked: (Long) -> Unit,
    onPhotoClicked: (MessageItem) -> Unit,
    onUnblurClicked: (MessageItem) -> Unit,
    onUnblurTextClicked: () -> Unit,
    onGetMoreCoinsClicked: () -> Unit,
    listState: LazyListState = rememberLazyListState(),
    coins: Int,
    chatState: ChatViewState?,
    onLongClicked: (MessageItem) -> Unit,
    onDeselect: () -> Unit,
    onSelectedPositioned: (MessageItem) -> Unit,
    onReactionSelected: (MessageItem, String) -> Unit,
    onShareClicked: (MessageItem) -> Unit,
    onTopBarClicked: (Long) -> Unit,
    onBackClicked: () -> Unit,
    onAttachmentClicked: () -> Unit,
    onMessageButtonClicked: (MessageItem, Int) -> Unit,
    chatCoinsOfferClicked: (PaywallProduct) -> Unit,
    chatPersonCoinsPaywallClicked: (PaywallArgs) -> Unit,
    chatProPlusOfferClicked: (PaywallProduct) -> Unit,
    onEditPersonClicked: () -> Unit,
    onSuggestionSelect: (String) -> Unit,
    suggestions: List<String>,
    onLikeClicked: (Long) -> Unit,
    onDislikeClicked: (Long) -> Unit,
    isUnblurByCredits: Boolean,
    isUploadPhotoAvailable: Boolean
) {
    val surfaceColor = AppTheme.colors.surface

    // The whole top bar is clickable and reports the character's id. Its status bar padding lies
    // inside the clickable area.
    Scaffold(
        modifier = Modifier,
        topBar = {
            ChatTopBar(
                Modifier
                    .clickable { onTopBarClicked(person.id) }
                    .statusBarsPadding(),
                person.name,
                person.avatarUrl,
                presence,
                coins,
                onGetMoreCoinsClicked,
                onBackClicked
            )
        },
        backgroundColor = surfaceColor
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Messages takes the remaining height through weight, so the suggestions, the divider
            // and the input keep their natural height below it.
            Column(modifier = Modifier) {
                // The arguments are positional. isUploading becomes the list's placeholder flag,
                // showPersonCoinsPaywall its header flag, and onGetMoreCoinsClicked its coupons
                // callback.
                Messages(
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 4.dp),
                    listState,
                    items,
                    person,
                    mediaState,
                    coinsOfferPaywallData,
                    proPlusOfferPaywallData,
                    exoPlayer,
                    showFooter,
                    isUploading,
                    showPersonCoinsPaywall,
                    offerTimeLeft,
                    onAudioClicked,
                    onPhotoClicked,
                    onUnblurClicked,
                    onUnblurTextClicked,
                    chatState,
                    onLongClicked,
                    onDeselect,
                    onSelectedPositioned,
                    onReactionSelected,
                    onShareClicked,
                    onMessageButtonClicked,
                    chatCoinsOfferClicked,
                    chatPersonCoinsPaywallClicked,
                    chatProPlusOfferClicked,
                    onEditPersonClicked,
                    onGetMoreCoinsClicked,
                    onLikeClicked,
                    onDislikeClicked,
                    isUnblurByCredits
                )
                // Runs an animated transition each time the suggestions list changes. The block
                // inside shows the suggestions only while the character is Online or Unpaid and
                // no photo is uploading, which is the same condition that enables the input bar
                // below, so suggestions never show while sending is disabled.
                AnimatedContent(targetState = suggestions, label = "Suggestions") { currentSuggestions ->
                    // Online covers both Online and Unpaid presence.
                    if ((presence == PresenceState.Online || presence == PresenceState.Unpaid) && !isUploading) {
                        SuggestionsBlock(
                            suggestions = currentSuggestions,
                            onSuggestionSelect = onSuggestionSelect
                        )
                    }
                }
                Divider()
                // Padding for the navigation bar and the keyboard keeps the input above both.
                ChatInput(
                    Modifier
                        .navigationBarsPadding()
                        .imePadding(),
                    onSendRandomMessageClicked,
                    onSendClicked,
                    onAttachmentClicked,
                    inputText,
                    onUserEdited,
                    // Input is enabled only for a reachable character while no photo is uploading
                    (presence == PresenceState.Online || presence == PresenceState.Unpaid) && !isUploading,
                    isUploadPhotoAvailable
                )
            }

            // Drawn after the content column inside the same Box, so snackbars appear on top of
            // the chat.
            Column(modifier = Modifier) {
                Box(modifier = Modifier.fillMaxSize()) {
                    SnackbarHost(hostState = snackbarHostState) { snackbarData ->
                        Snackbar(snackbarData, backgroundColor = AppTheme.colors.snackbarBackground, contentColor = Color.White)
                    }
                }
            }
        }
    }
}

/**
 * Renders one message. It draws a bubble whose content depends on the message type, an optional
 * like and dislike row beside incoming messages, a reaction row, reaction choices when the message
 * is selected, and a time label. Own messages align to the end and others to the start.
 */
@Composable
fun MessageCard(
    modifier: Modifier = Modifier,
    messageItem: MessageItem,
    characterName: String,
    currentMediaItem: CurrentMediaItem?,
    exoPlayer: () -> ExoPlayer,
    hasProPlus: Boolean,
    isSubscribed: Boolean,
    isSelected: Boolean,
    isHighlighted: Boolean,
    onAudioClicked: (Long) -> Unit,
    onPhotoClicked: (MessageItem) -> Unit,
    onUnblurClicked: (MessageItem) -> Unit,
    onUnblurTextClicked: () -> Unit,
    onLongClicked: (MessageItem) -> Unit,
    onDeselect: () -> Unit,
    onSelectedPositioned: (LayoutCoordinates) -> Unit,
    onReactionSelected: (MessageItem, String) -> Unit,
    onShareClicked: (MessageItem) -> Unit,
    onMessageButtonClicked: (MessageItem, Int) -> Unit,
    onLikeClicked: () -> Unit,
    onDislikeClicked: () -> Unit,
    showActions: Boolean,
    onGetCouponsClick: () -> Unit,
    isRevealed: Boolean,
) {
    val focusManager = LocalFocusManager.current
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp

    val horizontalPadding = 8.dp
    val verticalPadding = 4.dp
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (messageItem.isMine) Alignment.End else Alignment.Start
    ) {
        Row {
            // Bubbles are at most three quarters of the screen width. On a 400 dp wide screen that
            // is 300 dp, and a bubble is never narrower than 40 dp.
            val maxWidthDp = .75f * screenWidthDp
            val cardModifier = Modifier.widthIn(
                min = 40.dp,
                max = maxWidthDp
            )
            Card(
                modifier = cardModifier,
                shape = cardShape(messageItem),
                content = {
                    animateFloatAsState(
                        targetValue = if (isSelected) 1.0f else 0.0f,
                        animationSpec = tween(durationMillis = 300),
                        label = ""
                    )
                    Box(
                        modifier = Modifier
                            .then(
                                Modifier
                                    .background(
                                        brush = cardBrush(messageItem)
                                    )
                            )
                            .onGloballyPositioned {
                                // Coordinates are reported only for the selected card, and on
                                // every layout pass for as long as it stays selected.
                                if (isSelected) {
                                    onSelectedPositioned(it)
                                }
                            }
                            .combinedClickable(
                                onClick = {
                                    focusManager.clearFocus(force = true)
                                    // A tap on the selected card only closes its reactions.
                                    if (isSelected) onDeselect() else when (messageItem.messageType) {
                                        is MessageType.Picture -> {
                                            onPhotoClicked(messageItem)
                                        }

                                        is MessageType.Video -> {
                                            // A tap on a video goes to the audio callback with the
                                            // message id.
                                            onAudioClicked(messageItem.id)
                                        }

                                        is MessageType.Text -> {
                                            // A tap on a text message does something only when the
                                            // message is blurred for the current subscription;
                                            // otherwise nothing happens.
                                            if (messageItem.hasBlurStyles(isSubscribed)) onUnblurTextClicked()
                                        }

                                        else -> {}
                                    }
                                },
                                onLongClick = {
                                    focusManager.clearFocus(force = true)
                                    onLongClicked(messageItem)
                                }
                            )
                    ) {
                        // Message types without a branch here draw an empty bubble.
                        when (messageItem.messageType) {
                            is MessageType.Text -> CompositionLocalProvider(
                                LocalContentColor provides
                                        if (messageItem.isMine) AppTheme.colors.mineMessageText else AppTheme.colors.otherMessageText
                            ) {
                                MessageCardContent(
                                    messageItem,
                                    isSubscribed = isSubscribed,
                                    onReactionSelected = onReactionSelected
                                )
                            }

                            is MessageType.Picture -> ImageMessageItem(
                                messageItem = messageItem,
                                hasProPlus = hasProPlus,
                                onUnblurClicked = onUnblurClicked,
                                characterName = characterName,
                                isUnBlurring = isRevealed
                            )

                            is MessageType.Audio -> AudioMessageItem(
                                messageItem,
                                currentMediaItem = currentMediaItem,
                                onAudioClicked = onAudioClicked,
                                onReactionSelected = { onReactionSelected(messageItem, it) }
                            )

                            is MessageType.Video -> VideoMessageItem(
                                messageItem,
                                currentMediaItem = currentMediaItem,
                                exoPlayer = exoPlayer,
                                onPlayAudio = onAudioClicked
                            )

                            is MessageType.Buttons -> ButtonsMessageItem(
                                messageItem,
                                onButtonClicked = onMessageButtonClicked
                            )

                            is MessageType.NoCoupons -> NoCouponsMessageItem(
                                modifier = Modifier.clip(cardShape(messageItem)),
                                onGetCouponsClick = onGetCouponsClick,
                                characterImageUrl = messageItem.messageType.photoUrl,
                                characterName = messageItem.messageType.name
                            )

                            else -> {}
                        }
                    }
                },
            )

            // The row is shown only for incoming messages other than NoCoupons, and only when
            // actions are allowed or the message already has feedback. Example: an older rated
            // message shows its icon with no click handler, and an unrated one shows nothing
            // unless it is the message that carries actions.
            if (!messageItem.isMine && (showActions || messageItem.feedback != null) && messageItem.messageType !is MessageType.NoCoupons) {
                Row(
                    modifier = Modifier
                        .align(Alignment.Bottom)
                        .padding(start = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    when (messageItem.feedback) {
                        MessageFeedback.Positive -> {
                            Icon(
                                painter = painterResource(R.drawable.ic_like_filled),
                                contentDescription = "Liked",
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(AppTheme.colors.feedbackBackground)
                                    .composed {
                                        // Clickable only while actions are allowed; otherwise the
                                        // icon just shows the rating.
                                        if (showActions) Modifier.clickable { onLikeClicked() } else Modifier
                                    }
                                    .padding(8.dp),
                                tint = AppTheme.colors.feedbackIcon
                            )

                        }

                        is MessageFeedback.Negative -> {
                            Icon(
                                painter = painterResource(R.drawable.ic_like_filled),
                                contentDescription = "Disliked",
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(AppTheme.colors.feedbackBackground)
                                    .composed {
                                        // Clickable only while actions are allowed; otherwise the
                                        // icon just shows the rating.
                                        if (showActions) Modifier.clickable { onDislikeClicked() } else Modifier
                                    }
                                    .padding(8.dp)
                                    // The thumb icon is turned upside down to show a dislike
                                    .graphicsLayer { rotationZ = 180f },
                                tint = AppTheme.colors.feedbackIcon
                            )
                        }

                        // Unrated: both buttons appear. By the check above, this happens only when
                        // showActions is true.
                        null -> {
                            Image(
                                painter = painterResource(R.drawable.ic_like),
                                contentDescription = "Like",
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(AppTheme.colors.feedbackBackground)
                                    .clickable(onClick = onLikeClicked)
                                    .padding(8.dp)
                            )
                            Image(
                                painter = painterResource(R.drawable.ic_like),
                                contentDescription = "Dislike",
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(AppTheme.colors.feedbackBackground)
                                    // The thumb icon is turned upside down to show a dislike
                                    .graphicsLayer { rotationZ = 180f }
                                    .clickable(onClick = onDislikeClicked)
                                    .padding(8.dp)
                            )
                        }
                    }
                }
            }
        }

        // Text and audio messages get no reaction row here. For other types, tapping the row sends
        // an empty reaction string.
        if (messageItem.messageType !is MessageType.Text && messageItem.messageType !is MessageType.Audio) ReactionSelectionRow(
            modifier = Modifier
                .padding(vertical = 2.dp)
                .clickable {
                    onReactionSelected(messageItem, "")
                },
            selectedReaction = messageItem.reaction
        )

        // A selected message offers the reactions to pick from, and sharing.
        if (isSelected) Row(
            modifier = Modifier.padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each emoji sends itself as the reaction for this message.
            REACTIONS.forEach { reaction ->
                Text(reaction, modifier = Modifier.clickable { onReactionSelected(messageItem, reaction) }.padding(4.dp))
            }
            Icon(
                Icons.Filled.Share,
                contentDescription = "Share",
                modifier = Modifier.clickable { onShareClicked(messageItem) }.padding(4.dp),
                tint = AppTheme.colors.feedbackIcon
            )
        }

        // A null dateTime does not skip the label: it is shown empty.
        val time = messageItem.dateTime?.formatTime().orEmpty()
        Text(
            time,
            modifier = Modifier.padding(horizontal = 4.dp),
            color = AppTheme.colors.secondaryText,
            style = AppTheme.typography.caption
        )
    }
}

/** The reactions a selected message offers. */
private val REACTIONS = listOf("❤️", "😂", "😮", "😢", "🔥", "👍")


// Content of the message list: optional placeholder and header items, one item per message and a trailing spacer.
private fun buildLazyMessages(
    showPlaceholder: Boolean,
    showHeader: Boolean,
    messages: List<MessageItem>,
    character: UiCharacter,
    chatPersonCoinsPaywallClicked: (PaywallArgs) -> Unit,
    coinsOfferPaywallData: PaywallData?,
    offerTimeLeft: Long,
    onAudioClicked: (Long) -> Unit,
    onUnblurTextClicked: () -> Unit,
    proPlusOfferPaywallData: PaywallData?,
    onUnblurClicked: (MessageItem) -> Unit,
    state: ChatViewState?,
    mediaState: CurrentMediaItem?,
    exoPlayer: () -> ExoPlayer,
    onDeselect: () -> Unit,
    showFooter: Boolean,
    onLongClicked: (MessageItem) -> Unit,
    onSelectedPositioned: (MessageItem) -> Unit,
    onShareClicked: (MessageItem) -> Unit,
    onEditPersonClicked: () -> Unit,
    onPhotoClicked: (MessageItem) -> Unit,
    onGetCouponsClick: () -> Unit,
    chatCoinsOfferClicked: (PaywallProduct) -> Unit,
    onMessageButtonClicked: (MessageItem, Int) -> Unit,
    chatProPlusOfferClicked: (PaywallProduct) -> Unit,
    onReactionSelected: (MessageItem, String) -> Unit,
    onLikeClicked: (Long) -> Unit,
    onDislikeClicked: (Long) -> Unit,
    isUnblurByCredits: Boolean,
    listScope: LazyListScope
) {
    // Placeholder item (a photo being uploaded)
    if (showPlaceholder) {
        // Added first, so in the reversed layout the upload indicator sits at the very bottom,
        // below every message.
        listScope.item {
            UploadingIndicator()
        }
    }

    // Header (character avatar and name)
    if (showHeader) {
        // Added after the placeholder, so in the reversed layout it sits above the indicator and
        // below the newest message.
        listScope.item {
            EmptyCharacterProfile(
                character,
                onClick = chatPersonCoinsPaywallClicked
            )
        }
    }

    // Messages
    // The layout is reversed, so the list is too: its first item, the newest message, is drawn at
    // the bottom.
    val messageList = messages.asReversed()
    // The like and dislike buttons go under the character's newest message.
    val latestIncoming = messageList.firstOrNull {
        // Separators and NoCoupons cards are skipped. Example: oldest-to-newest [A incoming, B
        // mine, C NoCoupons] reverses to [C, B, A], so A gets the buttons.
        !it.isMine && it.messageType !is MessageType.NoCoupons && it.messageType != MessageType.Separator
    }
    // No keys are given, so items are identified by position in the reversed list.
    listScope.items(
        count = messageList.size,
    ) { index ->
        val messageItem = messageList[index]
        // Selection is decided by equality with the state's selected item. With no state, nothing
        // is selected.
        val isSelected = state?.selectedItem == messageItem

        // A separator renders as a centred caption with no card, selection or footer.
        if (messageItem.messageType == MessageType.Separator) {
            Text(
                messageItem.msg,
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                color = AppTheme.colors.secondaryText,
                style = AppTheme.typography.caption,
                textAlign = TextAlign.Center
            )
            // Ends this item early, so nothing else is drawn for a separator.
            return@items
        }

        // The character's offer to edit her profile
        if (messageItem.messageType == MessageType.PersonaEditingOffer) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The character's name fills the placeholder in the offer text.
                Text(stringResource(Strings.chat_edit_offer, character.name), color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
                AppButton(onClick = onEditPersonClicked, style = ButtonVariant.PrimarySmall) {
                    Text(stringResource(Strings.chat_edit_profile))
                }
            }
            return@items
        }

        // Show/hide the message bubble footer (like/dislike buttons)
        val showFooter = showFooter && messageItem == latestIncoming

        // Render message card inline for each message
        MessageCard(
            messageItem = messageItem,
            characterName = character.name,
            currentMediaItem = mediaState,
            exoPlayer = exoPlayer,
            hasProPlus = state?.hasProPlus == true,
            isSubscribed = state?.isSubscribed == true,
            isSelected = isSelected,
            isHighlighted = false,
            onAudioClicked = onAudioClicked,
            onPhotoClicked = onPhotoClicked,
            onUnblurClicked = onUnblurClicked,
            onUnblurTextClicked = onUnblurTextClicked,
            onLongClicked = onLongClicked,
            onDeselect = onDeselect,
            onSelectedPositioned = { onSelectedPositioned(messageItem) },
            onReactionSelected = onReactionSelected,
            onShareClicked = onShareClicked,
            onMessageButtonClicked = onMessageButtonClicked,
            onLikeClicked = { onLikeClicked(messageItem.id) },
            onDislikeClicked = { onDislikeClicked(messageItem.id) },
            showActions = showFooter,
            onGetCouponsClick = onGetCouponsClick,
            isRevealed = false,
        )
    }

    // Spacer item at the end
    listScope.item {
        // Added last, so in the reversed layout this 56 dp gap sits above the oldest message.
        Spacer(Modifier.height(56.dp))
    }
}

/**
 * Hosts the reversed LazyColumn, where index 0 is drawn at the bottom and a fresh list shows the
 * newest content first. A scroll-to-bottom button floats over the list's bottom centre.
 */
@Composable
fun Messages(
    modifier: Modifier = Modifier,
    scrollState: LazyListState,
    messages: List<MessageItem>,
    character: UiCharacter,
    mediaState: CurrentMediaItem?,
    coinsOfferPaywallData: PaywallData?,
    proPlusOfferPaywallData: PaywallData?,
    exoPlayer: () -> ExoPlayer,
    showFooter: Boolean,
    showPlaceholder: Boolean,
    showHeader: Boolean,
    offerTimeLeft: Long,
    onAudioClicked: (Long) -> Unit,
    onPhotoClicked: (MessageItem) -> Unit,
    onUnblurClicked: (MessageItem) -> Unit,
    onUnblurTextClicked: () -> Unit,
    state: ChatViewState?,
    onLongClicked: (MessageItem) -> Unit,
    onDeselect: () -> Unit,
    onSelectedPositioned: (MessageItem) -> Unit,
    onReactionSelected: (MessageItem, String) -> Unit,
    onShareClicked: (MessageItem) -> Unit,
    onMessageButtonClicked: (MessageItem, Int) -> Unit,
    chatCoinsOfferClicked: (PaywallProduct) -> Unit,
    chatPersonCoinsPaywallClicked: (PaywallArgs) -> Unit,
    chatProPlusOfferClicked: (PaywallProduct) -> Unit,
    onEditPersonClicked: () -> Unit,
    onGetCouponsClick: () -> Unit,
    onLikeClicked: (Long) -> Unit,
    onDislikeClicked: (Long) -> Unit,
    isUnblurByCredits: Boolean
) {
    Box(modifier = modifier) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = scrollState,
            reverseLayout = true
        ) {
            // listScope is the LazyColumn's own scope, so the items added there belong to this
            // list.
            buildLazyMessages(
                showPlaceholder = showPlaceholder,
                showHeader = showHeader,
                messages = messages,
                character = character,
                chatPersonCoinsPaywallClicked = chatPersonCoinsPaywallClicked,
                coinsOfferPaywallData = coinsOfferPaywallData,
                offerTimeLeft = offerTimeLeft,
                onAudioClicked = onAudioClicked,
                onUnblurTextClicked = onUnblurTextClicked,
                proPlusOfferPaywallData = proPlusOfferPaywallData,
                onUnblurClicked = onUnblurClicked,
                state = state,
                mediaState = mediaState,
                exoPlayer = exoPlayer,
                onDeselect = onDeselect,
                showFooter = showFooter,
                onLongClicked = onLongClicked,
                onSelectedPositioned = onSelectedPositioned,
                onShareClicked = onShareClicked,
                onEditPersonClicked = onEditPersonClicked,
                onPhotoClicked = onPhotoClicked,
                onGetCouponsClick = onGetCouponsClick,
                chatCoinsOfferClicked = chatCoinsOfferClicked,
                onMessageButtonClicked = onMessageButtonClicked,
                chatProPlusOfferClicked = chatProPlusOfferClicked,
                onReactionSelected = onReactionSelected,
                onLikeClicked = onLikeClicked,
                onDislikeClicked = onDislikeClicked,
                isUnblurByCredits = isUnblurByCredits,
                listScope = this
            )
        }
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Receives the same scroll state as the list, so it acts on this list's position.
            ScrollToBottomButton(
                scrollState = scrollState
            )
        }
    }
}

/**
 * Sends UnblurClicked with the message.
 */
private fun emitUnblurClicked(viewModel: ChatViewModel, message: MessageItem) {
    viewModel.emitEvent(ChatEvent.UnblurClicked(message))
}

/**
 * On API 33 and above, posting notifications is a runtime permission. Below that, it reads whether
 * notifications are enabled for the app.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
internal fun permissionsCheck(
    notificationManagerCompat: NotificationManagerCompat,
    onPermissionState: (Boolean) -> Unit
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val permissionState =
            rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS)
        // Reported during composition, so the callback runs on every recomposition of this
        // function, not only when the status changes.
        if (permissionState.status.isGranted) {
            onPermissionState(true)
        } else {
            onPermissionState(false)
            // Keyed on Unit, so the request is launched once each time this branch enters
            // composition. It is not repeated while the branch stays composed.
            LaunchedEffect(Unit) {
                permissionState.launchPermissionRequest()
            }
        }
    } else {
        val areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()
        // The value is read again on each composition but reported only when it changes.
        LaunchedEffect(areNotificationsEnabled) {
            onPermissionState(areNotificationsEnabled)
        }
    }
}

private fun emitUnblurTextClicked(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.UnblurTextClicked)
}

private fun emitGetMoreCoinsClicked(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.GetMoreCoinsClicked)
}

/**
 * Does nothing. ChatScreen passes it as ChatContent's positioned-selection callback, so that
 * callback has no effect.
 */
private fun ignoreMessage(message: MessageItem) {}
private fun emitDeselected(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.Deselected)
}

/**
 * Adapter: photo reasons appear under the suggestions header, and text reasons form the standard
 * list.
 */
@Composable
internal fun DislikeReasonsSection(
    onClose: () -> Unit,
    onReasonSelected: (String) -> Unit,
    textReasons: List<String>,
    photoReasons: List<String>
) {
    DislikeReasonsContent(
        onDismiss = onClose,
        onSelect = onReasonSelected,
        reasons = textReasons,
        suggestions = photoReasons
    )
}

/**
 * In ChatScreen this serves as the long-press callback.
 */
private fun emitSelectedPositioned(viewModel: ChatViewModel, item: MessageItem) {
    viewModel.emitEvent(ChatEvent.SelectedPositioned(item))
}

/**
 * An empty reaction string comes from tapping a card's reaction row.
 */
private fun emitReactionSelected(viewModel: ChatViewModel, msg: MessageItem, reaction: String) {
    viewModel.emitEvent(ChatEvent.ReactionSelected(msg, reaction))
}

/**
 * Own and incoming bubbles differ only in colour.
 */
@Composable
internal fun cardBrush(messageItem: MessageItem): Brush {
    val isMine = messageItem.isMine
    return if (isMine) {
        SolidColor(AppTheme.colors.myBubble)
    } else {
        SolidColor(AppTheme.colors.otherBubble)
    }
}

private fun emitShareClicked(viewModel: ChatViewModel, message: MessageItem) {
    viewModel.emitEvent(ChatEvent.ShareClicked(message))
}

/**
 * Every corner is 16 dp except the bottom one on the sender's side, which is 4 dp: bottom end for
 * own messages, bottom start for incoming ones. Start and end follow the layout direction.
 */
@Composable
internal fun cardShape(messageItem: MessageItem): Shape {
    val isMine = messageItem.isMine
    val baseShape = RoundedCornerShape(Dp(16f))
    return if (isMine) {
        baseShape.copy(bottomEnd = CornerSize(Dp(4f)))
    } else {
        baseShape.copy(bottomStart = CornerSize(Dp(4f)))
    }
}

/** The replies the user may send with one tap, in a row that scrolls sideways. */
@Composable
private fun SuggestionsBlock(
    suggestions: List<String>,
    onSuggestionSelect: (String) -> Unit,
) {
    // Horizontal scrolling lets any number of suggestions share one line. Each chip sends its own
    // text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        suggestions.forEach { suggestion ->
            Text(
                suggestion,
                modifier = Modifier
                    .clip(AppTheme.shapes.button)
                    .background(AppTheme.colors.primaryContainer)
                    .clickable { onSuggestionSelect(suggestion) }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.label
            )
        }
    }
}

/** The character's avatar and name, offering the coins paywall for this character. */
@Composable
private fun EmptyCharacterProfile(
    character: UiCharacter,
    onClick: (PaywallArgs) -> Unit,
) {
    // The whole block opens the coins paywall for this character, passing its id and name.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(PaywallArgs.Coins(character.id, character.name)) }
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppImage.avatar(Modifier.size(96.dp).clip(CircleShape), character.avatarUrl, character.name, ContentScale.Crop)
        Text(character.name, color = AppTheme.colors.textPrimary, style = AppTheme.typography.title)
    }
}

/** Preview of the chat's content with sample data. */
private object ChatScreenPreview {
    /** No-op callbacks for the preview content. */
    private fun onSelectedPositioned(it: MessageItem) {}
    /**
     * Further no-op callbacks used by ChatContentPreview.
     */
    private fun onAudioClicked(it: Long) {}
    private fun onTopBarClicked(it: Long) {}
    private fun onPhotoClicked(it: MessageItem) {}
    private fun onUnblurClicked(it: MessageItem) {}
    private fun onLongClicked(it: MessageItem) {}
    private fun onReactionSelected(it: MessageItem, reaction: String) {}
    private fun onShareClicked(it: MessageItem) {}
    private fun onMessageButtonClicked(it: MessageItem, index: Int) {}
    private fun chatCoinsOfferClicked(it: PaywallProduct) {}
    private fun chatPersonCoinsPaywallClicked(it: PaywallArgs) {}
    private fun chatProPlusOfferClicked(it: PaywallProduct) {}
    private fun onSendClicked() {}
    private fun onUserEdited(it: String) {}
    private fun onSuggestionSelect(it: String) {}
    private fun onLikeClicked(it: Long) {}
    private fun onDislikeClicked(it: Long) {}
    private fun onSendRandomMessageClicked() {}
    private fun onUnblurTextClicked() {}
    private fun onGetMoreCoinsClicked() {}
    private fun onDeselect() {}
    private fun onBackClicked() {}
    private fun onAttachmentClicked() {}
    private fun onEditPersonClicked() {}
    /**
     * Throws when called. ChatContent receives only a lambda around it, so the preview renders as
     * long as nothing asks for the player.
     */
    private fun createPlayer(): ExoPlayer = error("")
    /** Chat screen content filled with sample data; the player factory always throws. */
    @Preview
    @Composable
    fun ChatContentPreview() {
        val listState = rememberLazyListState()
        val snackbarHostState = remember {
            SnackbarHostState()
        }
        // Sample messages: a picture, an own text and two incoming texts. The last two share id
        // 9435.
        val message = listOf(
            MessageItem(
                6510L,
                "vero",
                false,
                null,
                MessageType.Picture("", "", "", false, false, false),
                false,
                "adolescens",
                emptyList()
            ),
            MessageItem(
                9386L,
                "civibus",
                true,
                null,
                MessageType.Text(null, false),
                false,
                "aeque",
                emptyList()
            ),
            MessageItem(
                9435L,
                "facilis",
                false,
                null,
                MessageType.Text(null, false),
                false,
                "utinam",
                emptyList()
            ),
            MessageItem(
                9435L,
                "Hello",
                false,
                null,
                MessageType.Text(null, false),
                false,
                "utinam",
                listOf(2..4)
            )
        )
        // A sample character that gives the top bar its name.
        val aiChar = UiCharacter(
            id = 5094L,
            name = "Jane Sample",
            role = SenderRole.UNKNOWN,
            msgCount = 8315,
        )
        val presenceState = PresenceState.Online
        // Chat state is null, so hasProPlus and isSubscribed read false and nothing is selected.
        // showFooter and uploading are false and presence is Online, so the suggestions and the
        // input are enabled.
        ChatContent(
            "constituam",
            snackbarHostState,
            message,
            null,
            null,
            aiChar,
            presenceState,
            null,
            { createPlayer() },
            false,
            false,
            false,
            8086L,
            { onUserEdited(it) },
            { onSendClicked() },
            { onSendRandomMessageClicked() },
            { onAudioClicked(it) },
            { onPhotoClicked(it) },
            { onUnblurClicked(it) },
            { onUnblurTextClicked() },
            { onGetMoreCoinsClicked() },
            listState,
            9825,
            null,
            { onLongClicked(it) },
            { onDeselect() },
            { onSelectedPositioned(it) },
            { item, reaction -> onReactionSelected(item, reaction) },
            { onShareClicked(it) },
            { onTopBarClicked(it) },
            { onBackClicked() },
            { onAttachmentClicked() },
            { item, index -> onMessageButtonClicked(item, index) },
            { chatCoinsOfferClicked(it) },
            { chatPersonCoinsPaywallClicked(it) },
            { chatProPlusOfferClicked(it) },
            { onEditPersonClicked() },
            { onSuggestionSelect(it) },
            listOf("prev suggestion"),
            { onLikeClicked(it) },
            { onDislikeClicked(it) },
            false,
            true
        )
    }
}
