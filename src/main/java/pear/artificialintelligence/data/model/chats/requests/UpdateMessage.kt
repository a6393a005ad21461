/*
 * Serializable update whose fields both default to null, so callers may set reactions, is_read, or
 * both.
 */
package pear.artificialintelligence.data.model.chats.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pear.artificialintelligence.data.model.chats.Reaction

@Serializable
data class UpdateMessage(
    val reactions: List<Reaction>? = null,
    @SerialName("is_read")
    val isRead: Boolean? = null,
)
