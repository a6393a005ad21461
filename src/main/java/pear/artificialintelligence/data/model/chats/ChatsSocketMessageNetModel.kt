/*
 * Serializable socket message whose only payload is a list of raw chats.
 */
package pear.artificialintelligence.data.model.chats

import kotlinx.serialization.Serializable
import socket.SocketMessage

@Serializable
data class ChatsSocketMessageNetModel(
    val chats: List<ChatRaw>
) : SocketMessage
