/*
 * Serializable payload holding a single Long, written under the serialized name character_id.
 */
package pear.artificialintelligence.data.model.chats.requests

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateChatRequest(
    @SerialName("character_id")
    val characterId: Long
)
