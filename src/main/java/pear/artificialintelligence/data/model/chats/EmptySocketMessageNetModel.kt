/*
 * Serializable singleton socket message with no fields, so it carries no payload.
 */
package pear.artificialintelligence.data.model.chats

import kotlinx.serialization.Serializable
import socket.SocketMessage

@Serializable
data object EmptySocketMessageNetModel : SocketMessage
