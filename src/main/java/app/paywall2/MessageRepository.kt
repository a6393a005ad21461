package app.paywall2

import app.chat3.ChatRepository
import app.chat3.MessageCache
import logging.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.SourceOfTruth
import org.mobilenativefoundation.store.store5.Store
import org.mobilenativefoundation.store.store5.StoreBuilder
import org.mobilenativefoundation.store.store5.StoreReadRequest
import org.mobilenativefoundation.store.store5.StoreReadResponse
import pear.artificialintelligence.data.model.chats.MessageRaw
import pear.artificialintelligence.data.model.chats.Reaction
import pear.artificialintelligence.data.model.chats.SenderType

/**
 * Merges a paged remote message feed into a local cache; every page request uses PAGE_SIZE, so 25
 * messages at most per call.
 */
class MessageRepository(
    private val localSource: MessageCache,
    private val remoteSource: ChatRepository
) {

    /** Single source of truth for sync flow (remote → local) */
    private val syncPipeline: Store<Long, List<MessageRaw>> =
        StoreBuilder.from(
            // Fetching data from remote
            fetcher = Fetcher.of { chatId: Long ->
                Logger.log { "New messages are requested" }
                // The first load has no anchor id, so it always takes the newest page; older pages
                // come from fetchNextPage.
                remoteSource.fetchMessages(chatId, limit = PAGE_SIZE).also {
                    Logger.log { "new messages $it" }
                }
            },
            // Observe + store data locally
            sourceOfTruth = SourceOfTruth.of(
                reader = { chatId: Long -> localSource.observeMessages(chatId) },
                writer = { chatId: Long, messages: List<MessageRaw> ->
                    localSource.putMessages(chatId, messages)
                }
            )
        ).build()

    /** Cached messages of the chat, refreshed from the remote */
    fun observeMessages(chatId: Long): Flow<StoreReadResponse<List<MessageRaw>>> =
        syncPipeline.stream(StoreReadRequest.cached(chatId, refresh = true))

    /** Fetch the page after the first local message (remote → local) */
    suspend fun fetchNextPage(chatId: Long) {
        // The first cached message is the paging anchor; with an empty cache there is no anchor
        // and nothing is fetched.
        val lastMsg = localSource.observeMessages(chatId).first().firstOrNull() ?: return
        Logger.log { "fetch next with lastMsg $lastMsg" }
        val remote = remoteSource.fetchMessages(chatId, lastMsg.id, PAGE_SIZE)
        // Prepending keeps the fetched older page ahead of the cached ones, so the next call
        // anchors on the new first message.
        localSource.prependMessages(chatId, remote)
    }

    /** Mark one message as read (remote only) */
    suspend fun markAsRead(messageId: Long) {
        remoteSource.markMessageRead(messageId)
    }

    /** Send feedback on a message (remote → local) */
    suspend fun sendFeedback(
        chatId: Long,
        messageId: Long,
        isPositive: Boolean?,
        reason: String?
    ) {
        val created = remoteSource.sendFeedback(
            messageId = messageId,
            isPositive = isPositive,
            reason = reason
        )
        localSource.upsertMessage(chatId, created)
    }

    /** Send a text message (remote only) */
    suspend fun sendTextMessage(chatId: Long, text: String) {
        remoteSource.sendTextMessage(chatId, text)
    }

    /** Send an image message (remote only) */
    suspend fun sendImageMessage(chatId: Long, text: String) {
        remoteSource.sendImageMessage(chatId, text)
    }

    /** Ask for a random message (remote only) */
    suspend fun requestRandomMessage(chatId: Long) {
        remoteSource.requestRandomMessage(chatId)
    }

    /** Replace the user's reaction (local → remote) */
    suspend fun setReaction(chatId: Long, messageId: Long, emoji: String) {
        // Returns without a change when the message is not cached or has null reactions; an empty
        // list still gets the new reaction.
        val current = localSource.observeMessages(chatId).first().firstOrNull {
            it.id == messageId
        } ?: return

        val updatedReactions = (current.reactions ?: return)
            .toMutableList()
            .apply {
                // Each message keeps at most one USER reaction: any earlier one is dropped before
                // the new emoji is added, so the same emoji twice still leaves one.
                removeIf { r: Reaction -> r.sender == SenderType.USER }
                add(Reaction(SenderType.USER, emoji))
            }

        // The list is re-read rather than reusing the first read, so writes that land between the
        // two reads are kept.
        val updated = localSource.observeMessages(chatId).first()
            .toMutableList()
            .map { if (it.id == messageId) it.copy(reactions = updatedReactions) else it }

        // The cache is written before the remote call, so the reaction shows at once; a failing
        // remote call leaves the local change in place.
        localSource.putMessages(chatId, updated)
        remoteSource.updateReactions(messageId, updatedReactions)
    }

    /** Mark a message unblurred (local only) */
    suspend fun setMessageUnblurred(chatId: Long, messageId: Long) {
        // An unknown id leaves the list unchanged, but it is still written back.
        val updated = localSource.observeMessages(chatId).first()
            .map { if (it.id == messageId) it.copy(hadSubscription = true) else it }
        localSource.putMessages(chatId, updated)
    }

    /** Unblur a message (remote → local) */
    suspend fun unblurMessage(chatId: Long, messageId: Long) {
        val history = remoteSource.unblurMessage(messageId)
        localSource.updateMessage(chatId, history)
    }

    companion object {
        private const val PAGE_SIZE = 25
    }
}
