/*
 * Renders a chat's message list as a reversed lazy column with a scroll-to-bottom button laid over
 * it. Messages takes the messages, chat state, paywall data and callbacks, and hands them with its
 * LazyListScope to buildLazyMessages. That function emits the placeholder, the header, one
 * MessageCard per message and a spacer, in that order. For each message it works out the shown
 * text and whether the bubble header and footer appear, and wraps some callbacks so they carry the
 * message or its id. One LazyListState drives both the column and the button.
 */
package app.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import app.paywall.PaywallData
import chat.composables.ScrollToBottomButton

// Content of the message list: optional placeholder and header items, one item per message and a trailing spacer.
private fun buildLazyMessages(
    showPlaceholder: Boolean,
    showHeader: Boolean,
    messages: List<MessageItem>,
    character: UiCharacter,
    chatPersonCoinsPaywallClicked: (String?) -> Unit,
    paywallData: PaywallData?,
    offerTimeLeft: Long,
    onAudioClicked: (String) -> Unit,
    onUnblurTextClicked: () -> Unit,
    personPaywallData: PaywallData?,
    onUnblurClicked: (MessageItem) -> Unit,
    state: ChatState?,
    mediaState: CurrentMediaItem?,
    exoPlayer: () -> ExoPlayer?,
    onDeselect: () -> Unit,
    showFooter: Boolean,
    onLongClicked: (Long?) -> Unit,
    onSelectedPositioned: (MessageItem) -> Unit,
    onShareClicked: (MessageItem) -> Unit,
    onEditPersonClicked: () -> Unit,
    onPhotoClicked: (MessageItem) -> Unit,
    onGetCouponsClick: () -> Unit,
    chatCoinsOfferClicked: (String) -> Unit,
    onMessageButtonClicked: (MessageItem, String) -> Unit,
    chatProPlusOfferClicked: (String) -> Unit,
    onReactionSelected: (MessageItem, String) -> Unit,
    onLikeClicked: (Long) -> Unit,
    onDislikeClicked: (Long?) -> Unit,
    isUnblurByCredits: Boolean,
    listScope: LazyListScope
) {
    // Placeholder item (empty chat)
    if (showPlaceholder) {
        // With reverseLayout the first emitted item sits at the bottom edge, so the placeholder,
        // and the profile header emitted after it, are drawn below the messages.
        listScope.item {
            EmptyChatTime()
        }
    }

    // Header (character avatar and name)
    if (showHeader) {
        listScope.item {
            EmptyCharacterProfile(
                character,
                onClick = chatPersonCoinsPaywallClicked
            )
        }
    }

    // Messages
    val messageList = messages.toList()
    // contentType groups items by resourceState, so Compose reuses a composition only between
    // messages in the same resource state. The index here counts messages only, so the placeholder
    // and header items do not shift it.
    listScope.items(
        count = messageList.size,
        contentType = { index -> messageList[index].resourceState }
    ) { index ->
        val messageItem = messageList[index]
        // This is the message at index - 1, which the reversed column draws directly below this
        // one. At index 0 it is null, so the header rule below gives false and the footer falls
        // back to the chat-state checks.
        val nextItem = messageList.getOrNull(index - 1)
        val isSelected = messageItem.isSelected

        // Use state to hold text, only update when dependencies change
        var text by remember(
            messageItem.message,
            messageItem.renderedMessage,
            messageItem.isPaywallMessage,
            messageItem.renderedCoinsOfferMessage,
            messageItem.isCoinsOfferMessage,
            paywallData?.placementId,
            personPaywallData?.placementId
        ) {
            // Built by getRenderingMessage and kept until a remember key changes, such as the
            // rendered text, the paywall or coins-offer flags, or either placementId. A change to
            // any other field of the message does not rebuild it.
            mutableStateOf(
                getRenderingMessage(
                    messageItem,
                    paywallData,
                    personPaywallData
                )
            )
        }

        // Show/hide message bubble header (avatar, name, time) based on preceding message type and creator
        val showHeader = remember(nextItem?.isIncoming, messageItem.isCreator) {
            // This local value shadows the showHeader parameter, so MessageCard gets a per-message
            // result: true only when the message below is incoming and this message's isCreator is
            // false.
            nextItem?.isIncoming == true && !messageItem.isCreator
        }

        // Show/hide the message bubble footer (like/dislike buttons)
        val showFooter = nextItem?.isIncoming == true || listScope.let {
            // This also shadows the showFooter parameter, and the same value is passed to
            // MessageCard as isPartnerTyping. An incoming message below shows the footer at once.
            // Otherwise showInFooter is true if any listed chat-state flag is set or the message
            // below has isCreator, and a null state counts as false.
            val showInFooter =
                state?.isLoading == true || nextItem?.isCreator == true || state?.isBusyState() == true || state?.showProPlusOffer == true || state?.showRefillOffer == true || state?.showTypingState == true
            // A footer paywall exists when paywallData is set and is either twoStep, or a month
            // subscription with no personPaywallData. In that case showInFooter is ignored.
            val isFooterPaywall =
                paywallData != null && (paywallData.twoStep || (personPaywallData == null && paywallData.isMonthSubscription))

            if (isFooterPaywall) {
                // Because && binds tighter than ||, the footer hides when the message below is
                // partner-typing and the state message is null or empty, or when showTypingState
                // is set. Example: twoStep true and showTypingState true gives false.
                !((nextItem?.isPartnerTyping ?: false) && state?.message.isNullOrEmpty() || state?.showTypingState == true)
            } else {
                // Example: at index 0, with paywallData null and state.isLoading true,
                // showInFooter is true and the footer is shown.
                showInFooter
            }
        }


        // Render message card inline for each message
        MessageCard(
            message = messageItem,
            text = text,
            mediaState = mediaState,
            exoPlayer = exoPlayer,
            showHeader = showHeader,
            showFooter = showFooter,
            isSelected = isSelected,
            onDeselect = onDeselect,
            onLongClicked = onLongClicked,
            onSelectedPositioned = onSelectedPositioned,
            onShareClicked = onShareClicked,
            onEditPersonClicked = onEditPersonClicked,
            onPhotoClicked = onPhotoClicked,
            onReactionSelected = onReactionSelected,
            onUnblurTextClicked = onUnblurTextClicked,
            paywallData = paywallData,
            offerTimeLeft = offerTimeLeft,
            onGetCouponsClick = onGetCouponsClick,
            chatCoinsOfferClicked = { chatCoinsOfferClicked(messageItem.id) },
            personPaywallData = personPaywallData,
            isSending = state?.isSending == true,
            isPartnerTyping = showFooter,
            isLoading = state?.isLoading == true,
            chatProPlusOfferClicked = { chatProPlusOfferClicked(messageItem.id) },
            onUnblurClicked = onUnblurClicked,
            onLikeClicked = onLikeClicked,
            onDislikeClicked = onDislikeClicked,
            onMessageButtonClicked = { message ->
                onMessageButtonClicked(
                    messageItem,
                    message
                )
            },
            onPlayClicked = {
                listScope.let {
                    val currentMediaItem =
                        mediaState
                    val isAudioMessage =
                        messageItem.audioUrl != null || messageItem.isOudToIn

                    // mediaState is the value captured when this item last composed. Every branch
                    // reports the same id to onAudioClicked. The only tap that does nothing is on
                    // a non-current message with no audioUrl, isOudToIn false and a resourceState
                    // other than "loading".
                    if (currentMediaItem?.id == messageItem.id) {
                        // Same message: its id is reported again, so its playback pauses or resumes
                        onAudioClicked(messageItem.id)
                    } else {
                        // Different message
                        if (isAudioMessage) {
                            // Use existing audioUrl
                            onAudioClicked(messageItem.id)
                        } else {
                            // A message with no audio starts playback only while its resource is
                            // loading.
                            if (messageItem.resourceState == "loading") {

                                onAudioClicked(messageItem.id)
                            }
                        }
                    }
                }
            },
            isUnblurByCredits = isUnblurByCredits
        )
    }

    // Spacer item at the end
    listScope.item {
        // Emitted last, so the reversed column draws it at the top, beyond the message with the
        // highest index.
        EmptySpacer()
    }
}
/**
 * Lays out the list and forwards every parameter except modifier and scrollState to
 * buildLazyMessages unchanged. Its String? offer callbacks fit where (String) -> Unit is expected,
 * because a function type's parameter is contravariant.
 */
@Composable
fun Messages(
    modifier: Modifier = Modifier,
    scrollState: LazyListState,
    messages: List<MessageItem>,
    character: UiCharacter,
    mediaState: CurrentMediaItem?,
    paywallData: PaywallData?,
    personPaywallData: PaywallData?,
    exoPlayer: () -> ExoPlayer?,
    showFooter: Boolean,
    showPlaceholder: Boolean,
    showHeader: Boolean,
    offerTimeLeft: Long,
    onAudioClicked: (String) -> Unit,
    onPhotoClicked: (MessageItem) -> Unit,
    onUnblurClicked: (MessageItem) -> Unit,
    onUnblurTextClicked: () -> Unit,
    state: ChatState?,
    onLongClicked: (Long?) -> Unit,
    onDeselect: () -> Unit,
    onSelectedPositioned: (MessageItem) -> Unit,
    onReactionSelected: (MessageItem, String) -> Unit,
    onShareClicked: (MessageItem) -> Unit,
    onMessageButtonClicked: (MessageItem, String) -> Unit,
    chatCoinsOfferClicked: (String?) -> Unit,
    chatPersonCoinsPaywallClicked: (String?) -> Unit,
    chatProPlusOfferClicked: (String?) -> Unit,
    onEditPersonClicked: () -> Unit,
    onGetCouponsClick: () -> Unit,
    onLikeClicked: (Long) -> Unit,
    onDislikeClicked: (Long?) -> Unit,
    isUnblurByCredits: Boolean
) {
    // The Box stacks its children, so the button Box, placed after the LazyColumn, is drawn over
    // the list.
    Box(modifier = modifier) {
        // reverseLayout = true starts the list at the bottom edge, placing item 0 lowest.
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = scrollState,
            reverseLayout = true
        ) {
            buildLazyMessages(
                showPlaceholder = showPlaceholder,
                showHeader = showHeader,
                messages = messages,
                character = character,
                chatPersonCoinsPaywallClicked = chatPersonCoinsPaywallClicked,
                paywallData = paywallData,
                offerTimeLeft = offerTimeLeft,
                onAudioClicked = onAudioClicked,
                onUnblurTextClicked = onUnblurTextClicked,
                personPaywallData = personPaywallData,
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
                .padding(16.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Given the LazyColumn's own scrollState. The enclosing Box centres it at the bottom
            // with 16dp padding.
            ScrollToBottomButton(
                scrollState = scrollState
            )
        }
    }
}
