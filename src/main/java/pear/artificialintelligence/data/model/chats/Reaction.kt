/*
 * Records which side sent an emoji reaction, with the sender encoded by SenderTypeSerializer.
 */
package pear.artificialintelligence.data.model.chats

import kotlinx.serialization.Serializable

@Serializable
data class Reaction(
    val sender: SenderType,
    val emoji: String,
)
