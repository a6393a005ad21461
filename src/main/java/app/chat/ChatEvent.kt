/*
 * Defines a closed set of event types, so code that matches on ChatEvent with when can have its
 * exhaustiveness checked by the compiler. Events without a payload are data objects, each a single
 * instance. Events with data are data classes, so two events with equal fields compare equal.
 * Payloads are ids, message items, URIs, text and paywall arguments or products.
 */
package app.chat

import android.net.Uri
import app.paywall3.PaywallArgs
import app.paywall.PaywallProduct
import com.adapty.utils.AdaptyResult

sealed interface ChatEvent {
    data object Displayed : ChatEvent
    data object LoadMore : ChatEvent
    data object OnAttachmentClicked: ChatEvent

    /**
     * Both media sources expose uri through this nested interface, so code can read the uri from
     * any ChatMediaEvent without first telling camera from gallery.
     */
    sealed interface ChatMediaEvent : ChatEvent {
        val uri: Uri

        data class FromCamera(override val uri: Uri) : ChatMediaEvent
        data class FromGallery(override val uri: Uri) : ChatMediaEvent
    }

    data object PlayEnded : ChatEvent
    data class LikeMessageTapped(val messageId: Long) : ChatEvent
    data class DislikeMessageTapped(val messageId: Long) : ChatEvent
    /**
     * Unlike DislikeMessageTapped, this carries the chosen reason text together with the message
     * id.
     */
    data class SelectDislikeReason(val messageId: Long, val reason: String) : ChatEvent
    data object UndoDislikeMessage : ChatEvent
    data class PhotoClicked(val message: MessageItem) : ChatEvent

    data class MessageButtonClicked(val msg: MessageItem, val index: Int) : ChatEvent
    data class ReactionSelected(val message: MessageItem, val reaction: String) : ChatEvent

    /**
     * Carries the paywall args the paywall was opened from together with the raw Adapty outcome, so the
     * handler sees failures as well as successes.
     */
    data class PurchaseResult(
        val paywallSource: PaywallArgs,
        val result: AdaptyResult<*>,
    ) : ChatEvent

    data class ProgressChanged(val position: Long, val duration: Long) : ChatEvent
    data class ShareClicked(val message: MessageItem) : ChatEvent
    data class ChatPersonCoinsPaywallClicked(val source: PaywallArgs) : ChatEvent
    data class ChatCoinsOfferClicked(val paywallProduct: PaywallProduct) : ChatEvent
    data class ChatProPlusOfferClicked(val paywallProduct: PaywallProduct) : ChatEvent

    data object OnEditPersonClicked : ChatEvent
    data object Deselected: ChatEvent
    /**
     * The message is nullable, so a handler must cover the case where no message item is supplied.
     */
    data class SelectedPositioned(val message: MessageItem?) : ChatEvent

    data class NotificationPermission(val isEnabled: Boolean) : ChatEvent
    data class ChangeInput(val text: String) : ChatEvent
    data object SendClicked : ChatEvent

    data class SuggestSelect(val suggestion: String) : ChatEvent
    data object GetMoreCoinsClicked : ChatEvent

    data object SendRandomMessageClicked : ChatEvent
    data class AudioClicked(val id: Long) : ChatEvent
    data class UnblurClicked(val message: MessageItem) : ChatEvent
    data class ProfileClicked(val id: Long) : ChatEvent
    data object UnblurTextClicked : ChatEvent
}
