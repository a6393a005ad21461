/*
 * ChatScreen connects a Koin-provided ChatViewModel to the chat UI. It collects the view model's
 * state and event flows and reads them on each recomposition. It passes the state down to
 * ChatContent and sends user actions back up through emit* lambdas. It also shows a dislike-reason
 * overlay on top. The injected ExoPlayer is the same instance given to initPlayer and ChatEvents,
 * and ChatContent receives a lambda that returns it.
 */
package app.chat

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavHostController
import app.eldarix.OnBottomReached
import app.ui.ScreenEffects
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@Composable
fun ChatScreen(
    navController: NavHostController,
    player: ExoPlayer = koinInject()
) {
    ScreenEffects()
    val mainViewModel = koinViewModel<ChatViewModel>()
    val mainViewState = mainViewModel.state.collectAsState()
    // The event flow is collected with an initial value of null, so ChatEvents gets a null action
    // until the view model emits its first event.
    val chatAction = mainViewModel.event
        .collectAsState(initial = null)
    val context = LocalContext.current
    // remember keeps a single NotificationManagerCompat across recompositions instead of building
    // a new one each time the body runs.
    val notificationManagerCompat = remember {
        NotificationManagerCompat.from(context)
    }
    // This one remembered SnackbarHostState is passed to both ChatEvents and ChatContent, so both
    // work with the same snackbar host.
    val snackbarHostState = remember {
        SnackbarHostState()
    }
    // The handler is always enabled, so the system back press never reaches the default behaviour
    // here; popOrNavigateDialogsOnBack decides what back does.
    BackHandler(true) {
        popOrNavigateDialogsOnBack(navController)
    }
    // These three calls sit directly in the composable body, so they run again on every
    // recomposition of ChatScreen.
    checkBackStack(navController, mainViewModel)
    initPlayer(player) { start, end ->
        emitProgressChanged(mainViewModel, start, end)
    }
    permissionsCheck(notificationManagerCompat) {
        emitNotificationPermission(mainViewModel, it)
    }
    val action = getAction(chatAction)
    ChatEvents(
        action,
        player,
        snackbarHostState,
        { emitPlayEnded(mainViewModel) },
        navController
    ) { source, result ->
        dispatchAdaptyResult(mainViewModel, source, result)
    }
    // The list state is created here rather than inside ChatContent so that OnBottomReached below
    // watches the same list that ChatContent renders.
    val lazyListState = rememberLazyListState()
    ChatContent(
        getChatState(mainViewState).inputText,
        snackbarHostState,
        getChatState(mainViewState).messages,
        getChatState(mainViewState).freeMessages,
        getChatState(mainViewState).freeImages,
        getChatState(mainViewState).character,
        getChatState(mainViewState).subscription,
        getChatState(mainViewState).videoMessage,
        { toExoPlayer(player) },
        getChatState(mainViewState).isTyping,
        getChatState(mainViewState).isWaiting,
        getChatState(mainViewState).isSending,
        getChatState(mainViewState).coins,
        { emitChangeInput(mainViewModel, it) },
        { emitSendClicked(mainViewModel) },
        { emitSendRandomMessageClicked(mainViewModel) },
        { emitAudioClicked(mainViewModel, it) },
        { emitUnblurClicked(mainViewModel, it) },
        { emitSelectedPositioned(mainViewModel, it) },
        { emitDeselected(mainViewModel) },
        { emitGetMoreCoinsClicked(mainViewModel) },
        lazyListState,
        getChatState(mainViewState).scrollIndex,
        getChatState(mainViewState).mediaState,
        { ignoreMessage(it) },
        { emitUnblurTextClicked(mainViewModel) },
        { emitShareClicked(mainViewModel, it) },
        { message, text -> emitReactionSelected(mainViewModel, message, text) },
        { emitPhotoClicked(mainViewModel, it) },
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
        { emitDislikeMessageTapped(mainViewModel, it) },
        { emitLikeMessageTapped(mainViewModel, it) },
        getChatState(mainViewState).isSelecting,
        getChatState(mainViewState).adEnabled,
    )
    // Fires emitLoadMore when the list nears its end; 5 is the item threshold passed to
    // OnBottomReached, so loading starts before the last row is visible.
    lazyListState.OnBottomReached(5) {
        emitLoadMore(mainViewModel)
    }
    // Keying on Unit makes ScreenOpened fire once when ChatScreen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        mainViewModel.emitEvent(ChatEvent.ScreenOpened)
    }
    // The overlay is shown only while dislikedMessageId is non-null, and it fades in and out as
    // that value changes.
    AnimatedVisibility(
        getChatState(mainViewState).dislikedMessageId != null,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // onReason reads dislikedMessageId again when the reason is tapped, not when the overlay
        // was built. If the id has been cleared in the meantime, no SelectDislikeReason event is
        // sent.
        DislikeReasonsSection(
            onReportUndo = {
                mainViewModel.emitEvent(ChatEvent.UndoDislikeMessage)
            },
            onReason = { reason ->
                getChatState(mainViewState).dislikedMessageId?.let { messageId ->
                    mainViewModel.emitEvent(ChatEvent.SelectDislikeReason(messageId, reason))
                }
            },
            group = getChatState(mainViewState).dislikeReasons,
            modifiers = getChatState(mainViewState).dislikeState
        )
    }
}

private fun readFlag(flag: MutableState<Boolean>): Boolean {
    return flag.value
}

/**
 * Each call reads State.value. Reading it during composition subscribes ChatScreen to changes,
 * which is why the many getChatState calls above all see the same current state.
 */
private fun getChatState(state: State<ChatViewState>): ChatViewState = state.value

private fun setFlagValue(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

/**
 * Returns null until the view model emits its first event, because of the initial value given to
 * collectAsState.
 */
private fun getAction(state: State<ChatAction?>): ChatAction? = state.value

private fun rememberFlagState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

/**
 * Passed to ChatEvents as the callback for when playback ends.
 */
private fun emitPlayEnded(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.PlayEnded)
}
