/*
 * Holds one chat message in the form it is read from or written to JSON with
 * kotlinx.serialization, each property bound to a snake_case key.
 */
package pear.artificialintelligence.data.model.chats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only feedback has a default, so a missing feedback key decodes to null while any other absent
 * key fails decoding; createdAt is kept as an unparsed string.
 */
@Serializable
data class MessageRaw(
    @SerialName("id") val id: Long,
    @SerialName("chat_id") val chatId: Long,
    @SerialName("sender") val sender: SenderType,
    @SerialName("body") val body: String,
    @SerialName("type") val type: MessageTypeRaw,
    @SerialName("is_read") val isRead: Boolean,
    @SerialName("is_processed") val isProcessed: Boolean,
    @SerialName("is_sent") val isSent: Boolean,
    @SerialName("had_subscription") val hadSubscription: Boolean,
    @SerialName("meta") val meta: MetaRaw,
    @SerialName("feedback") val feedback: FeedbackNetModel? = null,
    @SerialName("reactions") val reactions: List<Reaction>,
    @SerialName("created_at") val createdAt: String,
)
