/*
 * Serializable new-message payload pairing body text with a chat id, serialized as chat_id, and a
 * MessageTypeRaw.
 */
package pear.artificialintelligence.data.model.chats.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pear.artificialintelligence.data.model.chats.MessageTypeRaw

@Serializable
data class NewMessageRaw(
    val body: String,
    @SerialName("chat_id")
    val chatId: Long,
    val type: MessageTypeRaw
)
