/*
 * Serializable record of a created chat; all four fields are nullable, and the user and character
 * ids map from snake_case keys.
 */
package pear.artificialintelligence.data.model.chats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreatedChatRaw (
    val id: Long?,
    @SerialName("user_id")
    val userId: Long?,
    @SerialName("character_id")
    val characterId: Long?,
    val status: ChatStatus?
)
