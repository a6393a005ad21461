/*
 * Holds optional chat-message metadata for kotlinx.serialization, where every field defaults to
 * null, so a key missing from the payload leaves that field null.
 */
package pear.artificialintelligence.data.model.chats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MetaRaw(
    @SerialName("is_NSFW") val isNSFW: Boolean? = null,
    val blurUrl: String? = null,
    val photoUrl: String? = null,
    val thumbUrl: String? = null,
    val voiceUrl: String? = null,
    val voiceDuration: Double? = null,
    @SerialName("bluredText")
    val blurredText: String? = null,
    val buttons: List<Pair<String, String>>? = null,
    val offerId: String? = null,
    @SerialName("is_unblurred") val isUnblurred: Boolean? = null,
)
