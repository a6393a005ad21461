/*
 * Keeps a local chat list in step with a chat socket and exposes it as a Store stream. The store
 * reads from and writes to the chats holder. Socket messages collected in collectRemoteChats
 * either replace that list, after the messages and credits carried by each chat are stored, or get
 * a token reply. Socket-driven changes arrive only while collectRemoteChats is being collected.
 */
package app.paywall2

import logging.Logger
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.SourceOfTruth
import org.mobilenativefoundation.store.store5.StoreBuilder
import org.mobilenativefoundation.store.store5.StoreReadRequest
import app.chat2.ChatSocketClient
import app.chat2.ChatsHolder
import app.chat3.MessageCache
import pear.artificialintelligence.data.model.chats.BaseSocketMessageNetModel
import pear.artificialintelligence.data.model.chats.ChatRaw
import pear.artificialintelligence.data.model.chats.ChatsSocketMessageNetModel
import app.settings.SettingsRepository
import socket.SocketMessage
import app.user.UserLocalSource
import kotlinx.coroutines.flow.FlowCollector

class ChatsRepository(
    private val localSource: ChatsHolder,
    private val remoteSource: ChatSocketClient,
    private val messagesLocalSource: MessageCache,
    private val localUserLocalSource: UserLocalSource,
    private val appSettingsLocalSource: SettingsRepository
) {
    /**
     * The Unit key means the store holds one chat list. Reads and writes go straight to the holder
     * that handleChatsMessage also updates.
     */
    private val chatsPipeline = StoreBuilder.from(
        Fetcher.of { _: Unit ->
            Logger.log("New chats are requested")
            emptyList<ChatRaw>()
        },
        SourceOfTruth.of(
            reader = { _: Unit -> localSource.chats },
            writer = { _: Unit, data: List<ChatRaw> -> localSource.setChats(data) }
        )
    ).build()

    /**
     * Passing false means the stream serves what the source of truth holds without forcing the
     * fetcher to run first.
     */
    fun observeChats() = chatsPipeline
        .stream(StoreReadRequest.cached(Unit, false))

    suspend fun collectRemoteChats() {
        // Suspends for as long as the socket flow stays open, handing each message to the
        // collector in arrival order.
        remoteSource.observeMessages().collect(SocketMessageCollector())
    }

    private inner class SocketMessageCollector : FlowCollector<SocketMessage?> {
        override suspend fun emit(value: SocketMessage?) {
            // Any other message type, and null, is ignored.
            when (value) {
                is ChatsSocketMessageNetModel -> handleChatsMessage(value)
                // The socket asks for authentication: answer with the stored token.
                is BaseSocketMessageNetModel -> if (value.message.contains("token required", true)) {
                    val appSettings = appSettingsLocalSource.clearFirstLaunch()
                    remoteSource.sendMessage("{\"token\": \"${appSettings.authToken}\"}")
                }
            }
        }
    }

    /**
     * Messages and the user's coins (credits) are stored before the chat list is replaced, so
     * observers of the new list find both already stored.
     */
    private fun handleChatsMessage(message: ChatsSocketMessageNetModel) {
        // Runs once per chat, so with several chats the credits of the last chat are the final
        // value emitted. An empty list stores nothing and then clears the chat list.
        message.chats.forEach {
            messagesLocalSource.upsertMessage(it.id, it.lastMessage)
            localUserLocalSource.emitUpdate(it.credits)
        }
        localSource.setChats(message.chats)
    }
}
