/*
 * Holds one snapshot of the chat screen's UI: input, messages, presence, media, subscription and
 * coin offers, dislike reasons and typing state.
 */
package app.chat

import app.paywall.PaywallData
import java.time.LocalDateTime

data class ChatViewState(
    val isProcessingFeedback: Boolean = false,
    val isProcessingSendMessage: Boolean = false,
    val userInput: String = "",
    val messages: List<MessageItem> = listOf(),
    val status: PresenceState = PresenceState.Offline,
    val character: UiCharacter = UiCharacter(),
    val currentMedia: CurrentMediaItem? = null,
    val hasProPlus: Boolean = false,
    val isSubscribed: Boolean = false,
    val isUploading: Boolean = false,
    val isShowPersonCoinsPaywall: Boolean = false,
    val chatCoinsOfferTimeLeftSeconds: Long = 0,
    val coins: Int = -1,
    var selectedItem: MessageItem? = null,
    val suggestions : List<String> = listOf(),
    val timeOfferLeftSeconds : Long = 0,
    val chatCoinsOfferPaywallData: PaywallData? = null,
    val chatProPlusOfferPaywallData: PaywallData? = null,
    val dislikedMessageId: Long? = null,
    val dislikeTextReasons: List<String> = listOf(),
    val dislikePhotoReasons: List<String> = listOf(),
    val isFreeMessages:  Boolean = false,
    val isUploadPhotoAvailable: Boolean = false,
    val isUnblurByCredits: Boolean = false,
    val typingStartedAt: LocalDateTime? = null,
    val isStatusChangePending: Boolean = false,
)
