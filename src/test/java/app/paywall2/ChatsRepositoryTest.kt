/*
 * Tests ChatsRepository built from a ChatsHolder, a ChatSocketClient, a MessageCache, a
 * UserLocalSource and in-memory settings that the socket client shares. The first test gets a
 * token from a new BackendServer, creates a chat through the REST API and waits for it over the
 * socket subscription. The second checks that a socket handshake that is never answered does not
 * hold the main looper. The third puts chats straight into the holder and reads the subscription
 * level derived from them.
 */
package app.paywall2

import android.app.Application
import android.os.Looper
import app.chat2.ChatSocketClient
import app.chat2.ChatsHolder
import app.chat3.MessageCache
import app.paywall3.SubscriptionLevel
import app.subscription.ObserveChatSubscriptionUseCase
import app.usecase.ObserveUserCoinsUseCase
import app.usecase2.SubscribeChatsChangesUseCase
import app.usecase2.ObserveChatsUseCase
import app.user.UserLocalSource
import app.user.UserRemoteSource
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.websocket.WebSockets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import model.valueOrNull
import network.AuthService
import network.ChatService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pear.artificialintelligence.data.model.chats.ChatRaw
import pear.artificialintelligence.data.model.chats.ChatStatus
import pear.artificialintelligence.data.model.chats.MessageRaw
import pear.artificialintelligence.data.model.chats.MessageTypeRaw
import pear.artificialintelligence.data.model.chats.MetaRaw
import pear.artificialintelligence.data.model.chats.SenderType
import pear.artificialintelligence.data.model.chats.SubscriptionPlan
import pear.artificialintelligence.data.model.chats.requests.CreateChatRequest
import pear.artificialintelligence.data.model.service.auth.AuthRequest
import stubs.server.BackendServer
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlin.system.measureTimeMillis

/** The chats subscription over the socket and the subscription level read from the chats. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatsRepositoryTest {
    private lateinit var server: BackendServer
    private val settings = memorySettings()
    private val holder = ChatsHolder()
    private val users = UserLocalSource()
    private val socket = ChatSocketClient(HttpClient(CIO) { install(WebSockets) }, Json { ignoreUnknownKeys = true }, settings)
    private val repository = ChatsRepository(holder, socket, MessageCache(), users, settings)

    @Before
    fun start() {
        server = BackendServer().start()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun chatCreatedOnTheServerArrivesOverTheSocketWithTheUsersCoins() = runBlocking {
        // The token is stored in the settings the socket client was built with before the
        // subscription is launched, and the same token authorizes the REST calls.
        val token = backendApi(AuthService::class.java, "YOUR_API_TOKEN").requestToken(AuthRequest("android", "123", "device-chats")).token
        settings.setAuthToken(token)
        val api = backendApi(ChatService::class.java, token)
        val chatId = api.createChat(CreateChatRequest(characterId = 1)).id
        // The subscription runs in its own child coroutine on Dispatchers.IO and is cancelled by
        // hand below, because runBlocking waits for its children to finish.
        val subscription = launch(Dispatchers.IO) { SubscribeChatsChangesUseCase(repository, Dispatchers.IO)(Unit) }

        // Waits up to 20 seconds for the first non-empty chat list, skipping emissions whose
        // valueOrNull is null.
        val chats = withTimeout(20_000) {
            ObserveChatsUseCase(repository, Dispatchers.Unconfined)(Unit)
                .mapNotNull { it.valueOrNull() }
                .first { it.isNotEmpty() }
        }
        val coins = ObserveUserCoinsUseCase(UserRepository(users, UserRemoteSource(api)), Dispatchers.Unconfined)(Unit)
            .mapNotNull { it.valueOrNull() }.first()
        subscription.cancel()

        // Exactly the one chat created above arrives, and the new user has 0 coins.
        assertEquals(listOf(chatId), chats.map { it.id })
        assertEquals(0, coins)
    }

    @Test
    fun theSocketHandshakeLeavesTheMainThreadFree() {
        // Takes the connection but never answers the handshake; it closes after two seconds.
        val silent = ServerSocket(0)
        // The socket is closed after 2 seconds, so a handshake run on the main thread would keep
        // the idle call below busy for about that long.
        thread { Thread.sleep(2_000); silent.close() }
        val client = HttpClient(CIO) {
            install(WebSockets)
            // The plugin points every request at the silent socket's port, whatever port the
            // client would have used.
            install(createClientPlugin("SilentServer") { onRequest { request, _ -> request.url.port = silent.localPort } })
        }
        // Collecting starts on Dispatchers.Main, which Robolectric runs on the main looper, so the
        // handshake is started from that thread.
        val collecting = GlobalScope.launch(Dispatchers.Main) { ChatSocketClient(client, Json, settings).observeMessages().collect {} }

        // idle() runs everything queued on the main looper; under 1 second means the handshake
        // waited off that thread instead of blocking for the 2 seconds the socket stays open.
        val busy = measureTimeMillis { shadowOf(Looper.getMainLooper()).idle() }
        collecting.cancel()

        assertTrue("main thread held $busy ms", busy < 1_000)
    }

    @Test
    fun theFirstChatsPlanGivesTheSubscriptionLevel() = runBlocking {
        // Chat 1 has plan HOT and chat 2 PRO; the level asserted, VIP(""), comes from the first
        // chat.
        holder.setChats(listOf(chat(1, SubscriptionPlan.HOT), chat(2, SubscriptionPlan.PRO)))

        val level = ObserveChatSubscriptionUseCase(repository, Dispatchers.Unconfined)(Unit).mapNotNull { it.valueOrNull() }.first()

        assertEquals(SubscriptionLevel.VIP(""), level)
    }

    /**
     * Builds a ChatRaw with the given id and plan and one bot text message "hi".
     */
    private fun chat(id: Long, plan: SubscriptionPlan) = ChatRaw(
        id, id, 1, "c$id", 0, ChatStatus.ONLINE,
        MessageRaw(id, id, SenderType.BOT, "hi", MessageTypeRaw.TEXT, false, true, true, false, MetaRaw(), reactions = emptyList(), createdAt = ""),
        true, false, false, true, plan, 0,
    )
}
