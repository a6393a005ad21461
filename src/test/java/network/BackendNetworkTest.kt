/*
 * Exercises the app's REST services, chat socket client and features loader against a
 * BackendServer that is started for each test and stopped after it. The api helper builds a
 * Retrofit service whose OkHttp client adds a bearer Authorization header, and login gets a
 * per-device token that the later calls carry. The socket test depends on order: the server first
 * asks for a token, the client answers with one, and only then do chat updates arrive, which an IO
 * coroutine collects into a channel. The feature tests use a Ktor client instead, once with a
 * token and once against a local port with no server.
 */
package network

import android.app.Application
import androidx.datastore.core.DataStore
import app.chat2.ChatSocketClient
import app.settings.SettingsRepository
import features.net.FeaturesApi
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.request.header
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pear.artificialintelligence.data.model.chats.BaseSocketMessageNetModel
import pear.artificialintelligence.data.model.chats.ChatsSocketMessageNetModel
import pear.artificialintelligence.data.model.chats.MessageTypeRaw
import pear.artificialintelligence.data.model.chats.SenderType
import pear.artificialintelligence.data.model.chats.requests.CreateChatRequest
import pear.artificialintelligence.data.model.chats.requests.NewMessageRaw
import pear.artificialintelligence.data.model.service.auth.AuthRequest
import pear.artificialintelligence.data.model.service.settings.AppSettings
import socket.SocketMessage
import stubs.server.BackendServer

/** The app's network code (Retrofit services, chat socket, features API) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendNetworkTest {
    /**
     * Decoding is lenient and ignores unknown keys; the same instance goes to Retrofit, the socket
     * client and FeaturesApi, so all three parse the server's JSON the same way.
     */
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }
    private lateinit var server: BackendServer

    @Before
    fun start() {
        // start returns the running server, so the field holds the instance that stop later shuts
        // down.
        server = BackendServer().start()
    }

    @After
    fun stop() = server.stop()

    /**
     * Each call builds a new OkHttpClient whose interceptor copies every request with the header
     * "Authorization: Bearer <token>"; the base URL is the serverUrl of a default AppSettings.
     */
    private fun <T> api(service: Class<T>, token: String): T {
        val client = OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer $token").build()) }
            .build()
        return RetrofitFactory.createRetrofit(AppSettings().serverUrl, client, json).create(service)
    }

    /**
     * The auth call itself is sent with a fixed API token; only the token in its response is
     * accepted by the other services.
     */
    private suspend fun login(device: String) =
        api(AuthService::class.java, "YOUR_API_TOKEN").requestToken(AuthRequest("android", "123", device)).token

    @Test
    fun sentMessageAndReplyComeBackOverRestAndSocket() = runBlocking {
        val token = login("device-1")
        val chats = api(ChatService::class.java, token)
        val chatId = chats.createChat(CreateChatRequest(characterId = 1)).id!!
        // In-memory DataStore: data is a state flow seeded with the login token, and updateData
        // applies the transform to the current value and stores the result, so SettingsRepository
        // reads that token.
        val settings = object : DataStore<AppSettings> {
            override val data = MutableStateFlow(AppSettings(authToken = token))
            override suspend fun updateData(transform: suspend (t: AppSettings) -> AppSettings) = transform(data.value).also { data.value = it }
        }
        val socket = ChatSocketClient(HttpClient(CIO) { install(WebSockets) }, json, SettingsRepository(settings))
        // The channel is unbounded, so the collector's send never suspends while the test body
        // sits between receives.
        val frames = Channel<SocketMessage>(Channel.UNLIMITED)
        // Frames are collected on an IO coroutine and queue in the channel while the runBlocking
        // thread waits in receive; the job is cancelled below because runBlocking does not return
        // while a child coroutine is still collecting.
        val collecting = launch(Dispatchers.IO) { socket.observeMessages().collect { frames.send(it) } }

        // Twenty seconds bound the whole handshake and exchange, so a missing frame fails the test
        // instead of hanging it.
        val pushed = withTimeout(20_000) {
            // The server's first frame is a plain message asking for a token; the reply goes back
            // over the same socket as a JSON object.
            assertEquals(BaseSocketMessageNetModel("token required"), frames.receive())
            socket.sendMessage("{\"token\": \"$token\"}")
            // The first chats frame after authentication is taken and dropped, so the frames read
            // next follow the message sent below.
            frames.receive() as ChatsSocketMessageNetModel
            chats.sendMessage(chatId, NewMessageRaw("Do you like the stars?", chatId, MessageTypeRaw.TEXT))
            var last: ChatsSocketMessageNetModel
            // Any frame whose single chat has a last message from someone other than the bot is
            // skipped; the first bot message ends the loop and is the block's result.
            do last = frames.receive() as ChatsSocketMessageNetModel
            while (last.chats.single().lastMessage.sender != SenderType.BOT)
            last.chats.single().lastMessage
        }
        collecting.cancel()

        // With no offset the page holds the newest messages, so a limit of 2 must be the user's
        // question followed by the bot reply the socket pushed.
        val page = chats.getChatMessages(chatId, limit = 2, offsetMessageId = null)
        assertEquals(listOf(SenderType.USER to "Do you like the stars?", SenderType.BOT to pushed.body), page.map { it.sender to it.body })
    }

    @Test
    fun backwardPageEndsJustBeforeTheOffsetMessage() = runBlocking {
        val chats = api(ChatService::class.java, login("device-2"))
        val chatId = chats.createChat(CreateChatRequest(characterId = 2)).id!!
        // After the two sends the chat holds five messages, as asserted below.
        listOf("one", "two").forEach { chats.sendMessage(chatId, NewMessageRaw(it, chatId, MessageTypeRaw.TEXT)) }
        val all = chats.getChatMessages(chatId, limit = 10, offsetMessageId = null)

        // The offset is the fourth message (index 3), and the backward page of two ends just
        // before it, so it must equal all[1] and all[2]; subList(1, 3) excludes index 3.
        val page = chats.getChatMessages(chatId, limit = 2, offsetMessageId = all[3].id)

        assertEquals(5, all.size)
        assertEquals(all.subList(1, 3), page)
    }

    @Test
    fun featuresCarryTheUsersExperimentVariation() = runBlocking {
        val token = login("device-3")
        // Ktor client with JSON content negotiation; defaultRequest gives every call the base URL
        // and the bearer header from the login.
        val http = HttpClient(CIO) {
            install(ContentNegotiation) { json(json) }
            defaultRequest { url("https://api.example/"); header("Authorization", "Bearer $token") }
        }

        val start = FeaturesApi(http, json).loadFeatures().onboardingStartScreen!!

        // The start screen's value id is "start-" followed by the experiment variation id, so a
        // variation id of "b" would have to give "start-b".
        assertEquals("start-" + start.experimentVariationId, start.value!!.id)
    }

    @Test
    fun featuresFallBackToTheBuiltInListWithoutANetwork() = runBlocking {
        // The default URL points at port 1 on the local machine, where the test expects no server,
        // so loadFeatures has to answer without the network.
        val http = HttpClient(CIO) {
            install(ContentNegotiation) { json(json) }
            defaultRequest { url("http://127.0.0.1:1/") }
        }

        // The timeout keeps a slow failing connection from hanging the test.
        val features = withTimeout(20_000) { FeaturesApi(http, json).loadFeatures() }

        // The built-in feature list has onboarding disabled, and the loader returns that list when
        // the request fails.
        assertEquals(false, features.onboardingIsEnable?.value)
    }
}
