/*
 * Lists every kind of chat entry the UI can show: text, buttons, pictures, audio, video, offers,
 * separators, typing indicators and a no-coupons entry. toMessageType never produces NoCoupons,
 * Separator or Typing.
 */
package app.chat

sealed interface MessageType {
    data class Text(val bluredText: String?, val isNSFW: Boolean) : MessageType
    data class Buttons(val buttons: List<Pair<String, String>>) : MessageType

    data class Picture(
        val photoUrl: String,
        val thumbUrl: String,
        val blurUrl: String,
        val isNSFW: Boolean,
        val isUnblured: Boolean,
        val isUnblurByCoupons: Boolean
    ) : MessageType

    data class NoCoupons(val photoUrl: String?, val name: String) : MessageType
    data object Separator : MessageType
    data object Typing : MessageType

    data class Audio(
        val voiceUrl: String,
        val voiceDuration: Long
    ) : MessageType

    data class Video(val thumbUrl: String) : MessageType

    object PersonaEditingOffer : MessageType

    object ProPlusUpgradeOffer : MessageType

    object DiscountOffer : MessageType
}
