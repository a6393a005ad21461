/*
 * Renders one chat screen from state and callbacks passed in by the caller, keeping no state of
 * its own apart from the default list state. Data flows down into ChatTopBar, Messages,
 * SuggestionsBlock and ChatInput, and user events flow back up through the lambdas, mostly passed
 * on unchanged. The person's id, name and image URL are pulled out for the top bar. The same
 * presence and upload check gates both the suggestions and the input, so the two must be edited
 * together. The list state defaults to a remembered one, but a caller can hoist it to control
 * scrolling.
 */
package app.chat

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import chat.composables.ChatInput
import chat.composables.ChatTopBar
import app.paywall.PaywallData
import theme.AppTheme

// Lays out the top bar, the message list, the suggestions, the input bar and the snackbar host.
@Composable
fun ChatContent(
    inputText: String = "",
    snackbarHostState: SnackbarHostState,
    items: List<ChatAdapterModel> = emptyList(),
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
    onAudioClicked: (String) -> Unit,
    onPhotoClicked: (String) -> Unit,
    onUnblurClicked: (PhotoPost) -> Unit,
    onUnblurTextClicked: () -> Unit,
    onGetMoreCoinsClicked: () -> Unit,
    listState: LazyListState = rememberLazyListState(),
    coins: Int,
    chatState: ChatState?,
    onLongClicked: (Int) -> Unit,
    onDeselect: () -> Unit,
    onSelectedPositioned: (Float) -> Unit,
    onReactionSelected: (String, MessageReaction?) -> Unit,
    onShareClicked: (String) -> Unit,
    onTopBarClicked: (Long) -> Unit,
    onBackClicked: () -> Unit,
    onAttachmentClicked: () -> Unit,
    onMessageButtonClicked: (String, String) -> Unit,
    chatCoinsOfferClicked: (PaywallData) -> Unit,
    chatPersonCoinsPaywallClicked: (PaywallData) -> Unit,
    chatProPlusOfferClicked: (PaywallData) -> Unit,
    onEditPersonClicked: () -> Unit,
    onSuggestionSelect: (String) -> Unit,
    suggestions: List<String>,
    onLikeClicked: (PhotoPost) -> Unit,
    onDislikeClicked: (PhotoPost) -> Unit,
    isUnblurByCredits: Boolean,
    isUploadPhotoAvailable: Boolean
) {
    // Reads the theme colour once in composable scope, so the Scaffold background follows the
    // current AppTheme on recomposition.
    val surfaceColor = AppTheme.colors.surface

    // The Scaffold measures the top bar and passes its height in paddingValues. In the top bar,
    // clickable comes before statusBarsPadding, so the tap area also covers the status-bar inset
    // and a tap anywhere there reports person.id.
    Scaffold(
        modifier = Modifier,
        topBar = {
            ChatTopBar(
                Modifier
                    .clickable { onTopBarClicked(person.id) }
                    .statusBarsPadding(),
                person.name,
                person.imageUrl,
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
            // The children stack top to bottom as message list, suggestions, divider and input, so
            // the input bar always sits below the list.
            Column(modifier = Modifier) {
                // weight(1f) gives the list all the height the other children leave, so it shrinks
                // as the suggestions appear or the keyboard opens. The arguments are positional,
                // so their order must match the parameter order of Messages exactly; swapping two
                // lambdas of the same type would still compile but wire the wrong handlers.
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
                    if ((presence == PresenceState.Online || presence == PresenceState.Unpaid) && !isUploading) {
                        // Passes the AnimatedContent target value rather than the outer
                        // suggestions, so the outgoing content keeps showing the old list while
                        // the transition runs.
                        SuggestionsBlock(
                            suggestions = currentSuggestions,
                            onSuggestionSelect = onSuggestionSelect
                        )
                    }
                }
                // Separates the list and suggestions from the input bar.
                Divider()
                // navigationBarsPadding and then imePadding raise the input above the system
                // navigation bar and, while it is open, the keyboard. The arguments are again
                // positional, so the order of the three () -> Unit lambdas decides which button
                // triggers which action.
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

            // Declared after the first Column in the same Box, so it is drawn on top of the chat
            // and snackbars overlay the messages instead of pushing them aside.
            Column(modifier = Modifier) {
                // Fills the whole area below the top bar. With no alignment given, the host sits
                // at this Box's top-start corner.
                Box(modifier = Modifier.fillMaxSize()) {
                    // Each snackbar that snackbarHostState shows is drawn with the default
                    // Material Snackbar.
                    SnackbarHost(hostState = snackbarHostState) { snackbarData ->
                        Snackbar(snackbarData)
                    }
                }
            }
        }
    }
}
