/*
 * Serializable socket message that pairs message text with a user string, usable wherever
 * SocketMessage is expected.
 */
package pear.artificialintelligence.data.model.chats

import socket.SocketMessage as SocketMessageModel
import kotlinx.serialization.Serializable

@Serializable
data class ChatMessage(
    val message: String,
    val user: String,
) : SocketMessageModel
