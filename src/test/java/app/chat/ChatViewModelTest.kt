/*
 * Tests ChatViewModel directly, with no UI. Each test gets a fresh app and chat from ChatFixture,
 * and Koin builds the view model with a SavedStateHandle that holds the chat id. The view model's
 * one-off actions are collected into a list. Tests push data in through MessageCache or
 * ChatsHolder and events through emitEvent, then poll the state, the actions or the server with
 * until.
 */
package app.chat

import pear.artificialintelligence.BackendServerRule
import org.junit.ClassRule
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.chat2.ChatsHolder
import app.chat3.MessageCache
import app.paywall2.PaywallArgsRepository
import app.paywall3.PaywallArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatform
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pear.artificialintelligence.data.model.chats.ChatRaw
import pear.artificialintelligence.R
import pear.artificialintelligence.data.model.chats.ChatStatus
import pear.artificialintelligence.data.model.chats.MessageTypeRaw
import pear.artificialintelligence.data.model.chats.SenderType
import pear.artificialintelligence.data.model.chats.SubscriptionPlan
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** The chat's rules, in the view model Koin builds for the chat route. */
@RunWith(RobolectricTestRunner::class)
class ChatViewModelTest {
    private lateinit var chat: ChatFixture
    private lateinit var viewModel: ChatViewModel
    private val actions = mutableListOf<ChatAction>()
    private val koin get() = KoinPlatform.getKoin()

    @Before
    fun start() {
        chat = ChatFixture()
        // chat_id is the argument key of the chat route, given as a Long.
        viewModel = koin.get { parametersOf(SavedStateHandle(mapOf("chat_id" to chat.chatId))) }
        // Collected on Main, so actions only land in the list while the main looper is idled.
        GlobalScope.launch(Dispatchers.Main) { viewModel.actionFlow.collect { actions += it } }
        // Two rows to start with: the day separator and the greeting.
        assertTrue(until { viewModel.state.value.messages.size == 2 })
    }

    @After
    fun stop() = chat.stop()

    private fun send(text: String) {
        viewModel.emitEvent(ChatEvent.ChangeInput(text))
        viewModel.emitEvent(ChatEvent.SendClicked)
    }

    @Test
    fun aSecondTextWaitsForTheReplyToTheFirstAndAnUnpaidChatOpensThePaywallInstead() {
        val greeting = chat.serverMessages().single()
        val mine = greeting.copy(id = greeting.id + 1000, sender = SenderType.USER, body = "Still there?")
        koin.get<MessageCache>().upsertMessage(chat.chatId, mine)
        // The user's own message is last only in the cache; the server still holds just the
        // greeting.
        assertTrue(until { viewModel.state.value.messages.last().isMine })

        send("Hello?")
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        // With the user's text still unanswered, the second send is held back: after about a
        // second of idling the server has no new message.
        assertEquals(1, chat.serverMessages().size)

        // An UNPAID chat in ChatsHolder turns the status to Unpaid, after which a send opens the
        // paywall and posts nothing.
        koin.get<ChatsHolder>().setChats(listOf(ChatRaw(chat.chatId, 1, 1, "Emily", 0, ChatStatus.UNPAID, greeting, true,
            false, false, false, SubscriptionPlan.BASIC, 0)))
        assertTrue(until { viewModel.state.value.status == PresenceState.Unpaid })
        send("Hello?")

        assertTrue(until { actions.isNotEmpty() })
        val paywall = actions.single() as ChatAction.ShowPaywall
        // The action carries only a uuid, and the paywall arguments are looked up in
        // PaywallArgsRepository under it.
        assertEquals(PaywallArgs.Premium(viewModel.state.value.character.id, "Emily"), koin.get<PaywallArgsRepository>().getById(paywall.uuid))
        assertEquals(1, chat.serverMessages().size)
    }

    @Test
    fun eachDaysMessagesFollowThatDaysSeparator() {
        val greeting = chat.serverMessages().single()
        // The same microsecond pattern the backend uses for createdAt, filled from UTC time.
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS")
        val now = LocalDateTime.now(ZoneOffset.UTC)
        // Four messages on three days: three days ago, yesterday twice, and now. Expected rows: a
        // weekday-dated separator, Yesterday and Today, each before its own messages.
        val days = listOf(now.minusDays(3), now.minusDays(1), now.minusDays(1), now).mapIndexed { i, time ->
            greeting.copy(id = greeting.id + i, body = "message $i", createdAt = format.format(time))
        }

        koin.get<MessageCache>().putMessages(chat.chatId, days)

        // Built through parseUtcToLocal and formatDateWithWeekday, so the expected text follows
        // the test's zone and locale.
        val dayOfFirst = parseUtcToLocal(days[0].createdAt).formatDateWithWeekday()
        assertTrue(until {
            viewModel.state.value.messages.map { it.msg } ==
                listOf(dayOfFirst, "message 0", "Yesterday", "message 1", "message 2", "Today", "message 3")
        })
    }

    @Test
    fun aDislikedPhotoOfTheCharacterOffersThePhotoReasons() {
        val greeting = chat.serverMessages().single()
        val photo = greeting.copy(id = greeting.id + 1000, type = MessageTypeRaw.IMAGE, body = "https://cdn.example/photos/sea.jpg")
        koin.get<MessageCache>().upsertMessage(chat.chatId, photo)
        assertTrue(until { viewModel.state.value.messages.last().id == photo.id })

        viewModel.emitEvent(ChatEvent.DislikeMessageTapped(photo.id))

        assertTrue(until { viewModel.state.value.dislikedMessageId == photo.id })
        val photoReasons = RuntimeEnvironment.getApplication().resources.getStringArray(R.array.dislike_photo_reasons).toList()
        // Disliking an IMAGE message sets dislikedMessageId and offers the dislike_photo_reasons
        // list from resources.
        assertEquals(photoReasons, viewModel.state.value.dislikePhotoReasons)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val backend = BackendServerRule()
        private val server get() = backend.server
    }
}
