/*
 * Serializable socket message that carries only a text payload and is typed as the imported
 * SocketMessage interface.
 */
package pear.artificialintelligence.data.model.chats

import socket.SocketMessage as SocketMessageModel
import kotlinx.serialization.Serializable

@Serializable
data class BaseSocketMessageNetModel(
    val message: String,
) : SocketMessageModel
