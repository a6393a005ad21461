/*
 * Keeps one WebSocket session to the chat endpoint and turns its text frames into typed socket
 * messages. observeMessages loops until cancelled: with no session, or an inactive one, it calls
 * connect; otherwise it reads one frame, decodes text and emits the result. Any exception closes
 * the session and waits 1.5 s before the loop tries again. sendMessage writes through the same
 * session field.
 */
package app.chat2

import app.settings.SettingsRepository
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.http.HttpMethod
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import pear.artificialintelligence.data.model.chats.BaseSocketMessageNetModel
import pear.artificialintelligence.data.model.chats.ChatsSocketMessageNetModel
import pear.artificialintelligence.data.model.chats.EmptySocketMessageNetModel
import socket.SocketMessage
import logging.Logger

class ChatSocketClient(
    private val ktorClient: HttpClient,
    private val json: Json,
    private val appSettingsLocalSource: SettingsRepository,
) {

    /**
     * Shared by observeMessages and sendMessage and replaced on each connect; null until the first
     * connect succeeds.
     */
    private var session: DefaultClientWebSocketSession? = null

    // The set of top-level keys decides which model the message is decoded into
    private fun decodeSocketMessage(text: String): SocketMessage? {
        return runCatching {
            val jsonMap = json.decodeFromString<JsonObject>(text)
            // The match is on the exact key set, so {"message","chats"} or any extra key reaches
            // the error branch, which runCatching turns into a logged null.
            when(jsonMap.keys) {
                setOf("message") -> json.decodeFromString<BaseSocketMessageNetModel>(text)
                setOf("chats") -> json.decodeFromString<ChatsSocketMessageNetModel>(text)
                emptySet<String>() -> json.decodeFromString<EmptySocketMessageNetModel>(text)
                else -> error("Unsupported message: '$text'")
            }
        }.onFailure {
            Logger.i(it) { "Failure to decode socket message '$text'"  }
        }.onSuccess {
            Logger.debug("Decode socket message to $it")
        }.getOrNull()
    }

    private suspend fun connect() {
        // Suspends, not blocks, the collector for the handshake, so cancelling it stops the handshake.
        session = ktorClient.webSocketSession(
                method = HttpMethod.Get,
                host = appSettingsLocalSource.readSettings().serverUrl,
                path = "/v1/chat/ws",
        )
    }

    /**
     * A cold flow: the loop runs only while it is collected, and cancelling the collector ends it
     * at the next suspension point.
     */
    suspend fun observeMessages(): Flow<SocketMessage> = flow {
        while (true) {
            try {
                Logger.debug("session $session, isActive ${session?.isActive}")
                if (session == null || session?.isActive == false) {
                    connect()
                } else {
                    // receive suspends until a frame arrives; on a closed channel it throws, which
                    // sends control to the catch block.
                    val frame = session?.incoming?.receive()
                    if (frame is Frame.Text) {
                        val text = frame.readText()
                        Logger.debug("socket text $text")
                        // Non-text frames and text that fails to decode emit nothing.
                        decodeSocketMessage(text)?.also { emit(it) }
                    }
                }
            } catch (e: Exception) {
                Logger.error(e) { "socket error" }
                session?.close()
                // Pause before the next pass tries to reconnect.
                delay(1500)
            }
        }
    }

    suspend fun sendMessage(text: String) {
        try {
            // If no session exists yet, the safe calls skip the send and the text is dropped.
            session?.outgoing?.send(Frame.Text(text))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
