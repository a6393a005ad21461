package app.paywall2

import android.app.Application
import app.chat3.ChatRepository
import app.chat3.MessageCache
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import network.ChatService
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pear.artificialintelligence.data.model.chats.MessageRaw
import pear.artificialintelligence.data.model.chats.MessageTypeRaw
import pear.artificialintelligence.data.model.chats.MetaRaw
import pear.artificialintelligence.data.model.chats.Reaction
import pear.artificialintelligence.data.model.chats.SenderType
import pear.artificialintelligence.data.model.chats.requests.CreateChatRequest
import pear.artificialintelligence.data.model.chats.requests.NewMessageRaw
import pear.artificialintelligence.data.model.chats.requests.UpdateMessage
import pear.artificialintelligence.data.model.characters.EditCharacterRaw
import pear.artificialintelligence.data.model.onboarding.OnboardingData
import pear.artificialintelligence.data.model.user.UserUpdateRawRequest

/** Chat paging and reactions: MessageRepository over the message cache and the chat API. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageRepositoryTest {
    /**
     * Each entry is the limit and the offset message id of one getChatMessages call.
     */
    private val pagesAsked = mutableListOf<Pair<Int, Long?>>()
    private val edits = mutableListOf<Pair<Long, UpdateMessage>>()

    private val api = object : ChatService {
        override suspend fun getChatMessages(chatId: Long, limit: Int, offsetMessageId: Long?, searchDirection: String): List<MessageRaw> {
            pagesAsked += limit to offsetMessageId
            // Answers with messages 3 and 4 whatever page is asked for.
            return listOf(msg(3), msg(4))
        }
        override suspend fun editMessage(messageId: Long, update: UpdateMessage) { edits += messageId to update }
        override suspend fun uploadPhoto(multipart: MultipartBody.Part) = TODO()
        override suspend fun editCharacter(chatId: Long, editCharacterRaw: EditCharacterRaw) = TODO()
        override suspend fun updateUser(userUpdateRawRequest: UserUpdateRawRequest) = TODO()
        override suspend fun getCharacters() = TODO()
        override suspend fun createChat(request: CreateChatRequest) = TODO()
        override suspend fun sendMessage(chatId: Long, message: NewMessageRaw) = TODO()
        override suspend fun requestRandomMessage(chatId: Long) = TODO()
        override suspend fun submitOnboarding(onboardingData: OnboardingData) = TODO()
        override suspend fun sendFeedback(messageId: Long, feedback: JsonObject) = TODO()
        override suspend fun unblurMessage(messageId: Long) = TODO()
    }

    private fun msg(id: Long, reactions: List<Reaction> = emptyList()) = MessageRaw(
        id, 1, SenderType.BOT, "m$id", MessageTypeRaw.TEXT, true, true, true, false, MetaRaw(),
        reactions = reactions, createdAt = "",
    )

    @Test
    fun olderPageIsAskedBeforeTheFirstCachedMessageAndPutInFront() = runBlocking {
        val cache = MessageCache().apply { putMessages(1, listOf(msg(5), msg(6))) }
        MessageRepository(cache, ChatRepository(api)).fetchNextPage(1)
        // With 5 and 6 cached, the single request asks for 25 messages before id 5, the first
        // cached one, and the returned 3 and 4 go in front: 3, 4, 5, 6.
        assertEquals(listOf(25 to 5L), pagesAsked)
        assertEquals(listOf(3L, 4L, 5L, 6L), cache.observeMessages(1).first().map { it.id })
    }

    @Test
    fun reactionReplacesTheUsersEarlierOneAndIsSentForThatMessage() = runBlocking {
        val cache = MessageCache().apply {
            putMessages(1, listOf(msg(7, listOf(Reaction(SenderType.BOT, "a"), Reaction(SenderType.USER, "b")))))
        }
        // Message 7 holds a bot reaction a and a user reaction b; the new user reaction c replaces
        // b while a stays, and that whole list is both cached and sent in one edit for message 7.
        MessageRepository(cache, ChatRepository(api)).setReaction(1, 7, "c")
        val expected = listOf(Reaction(SenderType.BOT, "a"), Reaction(SenderType.USER, "c"))
        assertEquals(expected, cache.observeMessages(1).first().single().reactions)
        assertEquals(listOf(7L to UpdateMessage(reactions = expected)), edits)
    }
}
