// Stands in for the app's backend (api.example / api-dev.example, its chat websocket, the geo-IP /json and cdn.example).
package stubs.server

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.network.tls.certificates.buildKeyStore
import io.ktor.network.tls.certificates.saveToFile
import io.ktor.network.tls.extensions.HashAlgorithm
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.origin
import io.ktor.server.request.host
import io.ktor.server.request.receiveMultipart
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.get
import io.ktor.server.routing.host
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.WebSocketServerSession
import io.ktor.server.websocket.webSocket
import io.ktor.utils.io.toByteArray
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import pear.artificialintelligence.data.model.chats.ChatRaw
import pear.artificialintelligence.data.model.chats.ChatStatus
import pear.artificialintelligence.data.model.chats.ChatsSocketMessageNetModel
import pear.artificialintelligence.data.model.chats.CreatedChatRaw
import pear.artificialintelligence.data.model.chats.FeedbackNetModel
import pear.artificialintelligence.data.model.chats.MessageRaw
import pear.artificialintelligence.data.model.chats.MessageTypeRaw
import pear.artificialintelligence.data.model.chats.MetaRaw
import pear.artificialintelligence.data.model.chats.SenderType
import pear.artificialintelligence.data.model.chats.SubscriptionPlan
import pear.artificialintelligence.data.model.chats.requests.CreateChatRequest
import pear.artificialintelligence.data.model.chats.requests.NewMessageRaw
import pear.artificialintelligence.data.model.chats.requests.UpdateMessage
import pear.artificialintelligence.data.model.characters.EditCharacterRaw
import pear.artificialintelligence.data.model.service.auth.AuthRequest
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyStore
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread

/**
 * The backend on this machine: http and the websocket on port 80, https on 443 (TLS in front of
 * port 80, with a self-signed certificate for the app's host names). Data files are read from
 * [dataDir], the keystore and truststore are kept in [certDir].
 */
class BackendServer(
    private val dataDir: File = File(System.getProperty("backend.data", "stubs/server")),
    private val certDir: File = File(System.getProperty("backend.certs", "target/server")),
    private val httpPort: Int = 80,
    private val httpsPort: Int = 443,
) {
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = false }
    private val characters = json.parseToJsonElement(File(dataDir, "characters.json").readText()).jsonArray.map { it.jsonObject }
    @Volatile private var features = json.parseToJsonElement(File(dataDir, "features.json").readText()).jsonObject
    private val locations = json.parseToJsonElement(File(dataDir, "locations.json").readText()).jsonArray.map { it.jsonObject }

    private class User(val id: Long, val deviceId: String) {
        val profile = ConcurrentHashMap<String, String>()
        var onboarding: String? = null
        val viewedExperiments = CopyOnWriteArraySet<Pair<String, String>>()
    }

    private class Chat(val id: Long, val user: User, val character: JsonObject) {
        val messages = mutableListOf<MessageRaw>()
        var status = ChatStatus.ONLINE
        var edit: EditCharacterRaw? = null
    }

    private val ids = AtomicLong()
    private val usersByToken = ConcurrentHashMap<String, User>()
    private val tokensByDevice = ConcurrentHashMap<String, String>()
    private val chats = ConcurrentHashMap<Long, Chat>()
    private val uploads = ConcurrentHashMap<String, ByteArray>()
    private val sockets = ConcurrentHashMap<Long, MutableSet<WebSocketServerSession>>()
    /** The plan every chat carries: unpaid, unless a test's own call ([subscribeForTest]) says otherwise. */
    @Volatile private var plan = SubscriptionPlan.BASIC

    private var engine: EmbeddedServer<*, *>? = null
    private var tls: ServerSocket? = null

    fun start(): BackendServer {
        val keyStore = keyStore()
        engine = embeddedServer(CIO, port = httpPort) {
            install(WebSockets)
            routing {
                host("cdn.example") { get("{path...}") { cdn() } }
                post("/v1/auth/token") { issueToken() }
                get("/v1/character") { withUser { user -> respondJson(JsonArray(characters.map { characterFor(user, it) })) } }
                post("/v1/chat") { withUser { createChat(it) } }
                get("/v1/chat/{chatId}/message") { withChat { messagesPage(it) } }
                post("/v1/chat/{chatId}/message") { withChat { sendMessage(it) } }
                post("/v1/chat/{chatId}/message/random") { withChat { randomMessage(it) } }
                post("/v1/chat/{chatId}/character") { withChat { editCharacter(it) } }
                post("/v1/message/{messageId}/edit") { withMessage { chat, index -> editMessage(chat, index) } }
                post("/v1/message/{messageId}/feedback") { withMessage { chat, index -> feedback(chat, index) } }
                post("/v1/chat/unblur/message/{messageId}") { withMessage { chat, index -> unblur(chat, index) } }
                post("/v1/system/uploadphoto") { withUser { uploadPhoto() } }
                post("/v1/user/update") { withUser { updateUser(it) } }
                post("/v1/user/onboarding") { withUser { onboarding(it) } }
                get("/v1/features/list") { respondJson(featuresFor(bearerUser())) }
                post("/v1/features/experiment-viewed") { experimentViewed() }
                get("/json") { location() }
                webSocket("/v1/chat/ws") { chatSocket() }
            }
        }.start(wait = false)
        tls = tlsFront(keyStore)
        return this
    }

    /** For tests only: every chat carries [plan] from now on, as after a purchase the store reported; pushed at once. */
    suspend fun subscribeForTest(plan: SubscriptionPlan) {
        this.plan = plan
        usersByToken.values.forEach { pushChats(it) }
    }

    /** For tests only: the feature [key] has [value] from now on. */
    fun featureForTest(key: String, value: String) {
        features = JsonObject(features + (key to JsonObject(features.getValue(key).jsonObject + ("value" to JsonPrimitive(value)))))
    }

    /** For tests only: the chat's character sends a [type] message with [body] and [meta], as a model's answer would come. */
    suspend fun characterSendsForTest(chatId: Long, type: MessageTypeRaw, body: String, meta: MetaRaw) {
        val chat = chats.getValue(chatId)
        add(chat, message(chat, SenderType.BOT, body, type).copy(meta = meta), ChatStatus.ONLINE)
    }

    fun stop() {
        tls?.close()
        engine?.stop(100, 1000)
    }

    /** What the user of [token] last posted to /v1/user/onboarding, and the experiment variations it was shown. */
    fun onboardingOf(token: String): String? = usersByToken[token]?.onboarding

    fun viewedExperimentsOf(token: String): Set<Pair<String, String>> = usersByToken[token]?.viewedExperiments.orEmpty()

    // --- auth -----------------------------------------------------------------------------------

    /**
     * One token per device id (the request's "sub"): asking again gives the same token. The request
     * carries the app's API key: the test key on api-dev.example, the production key elsewhere.
     */
    private suspend fun RoutingContext.issueToken() {
        val apiKey = if (call.request.host() == "api-dev.example") "YOUR_TEST_API_TOKEN" else "YOUR_API_TOKEN"
        if (call.request.headers["Authorization"] != "Bearer $apiKey") return call.respondText("invalid API key", status = HttpStatusCode.Unauthorized)
        val request = json.decodeFromString(AuthRequest.serializer(), call.receiveText())
        if (request.userId.isBlank()) return call.respondText("sub required", status = HttpStatusCode.BadRequest)
        val token = tokensByDevice.computeIfAbsent(request.userId) { device ->
            UUID.randomUUID().toString().also { usersByToken[it] = User(ids.incrementAndGet(), device) }
        }
        respondJson(buildJsonObject { put("token", token) })
    }

    private fun RoutingContext.bearerUser(): User? =
        call.request.headers["Authorization"]?.removePrefix("Bearer ")?.let { usersByToken[it.trim()] }

    private suspend fun RoutingContext.withUser(block: suspend RoutingContext.(User) -> Unit) {
        val user = bearerUser() ?: return call.respondText("invalid token", status = HttpStatusCode.Unauthorized)
        block(user)
    }

    private suspend fun RoutingContext.withChat(block: suspend RoutingContext.(Chat) -> Unit) = withUser { user ->
        val chat = call.parameters["chatId"]?.toLongOrNull()?.let { chats[it] }?.takeIf { it.user === user }
            ?: return@withUser call.respondText("no such chat", status = HttpStatusCode.NotFound)
        block(chat)
    }

    private suspend fun RoutingContext.withMessage(block: suspend RoutingContext.(Chat, Int) -> Unit) = withUser { user ->
        val id = call.parameters["messageId"]?.toLongOrNull()
        val chat = chats.values.firstOrNull { c -> c.user === user && c.messages.any { it.id == id } }
            ?: return@withUser call.respondText("no such message", status = HttpStatusCode.NotFound)
        block(chat, synchronized(chat) { chat.messages.indexOfFirst { it.id == id } })
    }

    // --- characters and chats -------------------------------------------------------------------

    /** The character as this user sees it: the chat with it, its message count, the user's edits. */
    private fun characterFor(user: User, character: JsonObject): JsonObject {
        val chat = chats.values.firstOrNull { it.user === user && it.character === character }
        val edit = chat?.edit
        return JsonObject(character - "greeting" + mapOf(
            "chat_id" to (chat?.id?.let(::JsonPrimitive) ?: JsonNull),
            "msg_count" to JsonPrimitive(chat?.let { synchronized(it) { it.messages.size } } ?: 0),
        ) + (edit?.let { mapOf("override" to json.encodeToJsonElement(EditCharacterRaw.serializer(), it.copy(
            pictureUrl = it.pictureUrl ?: character.string("picture_url"),
            publicPicUrls = it.publicPicUrls ?: character["public_pic_urls"]!!.jsonArray.map { p -> p.jsonPrimitive.content },
        ))) } ?: emptyMap()))
    }

    /** One chat per user and character; a new chat opens with the character's greeting. */
    private suspend fun RoutingContext.createChat(user: User) {
        val request = json.decodeFromString(CreateChatRequest.serializer(), call.receiveText())
        val character = characters.firstOrNull { it["id"]!!.jsonPrimitive.long == request.characterId }
            ?: return call.respondText("no such character", status = HttpStatusCode.NotFound)
        val chat = chatWith(user, character)
        respondJson(json.encodeToJsonElement(CreatedChatRaw.serializer(), CreatedChatRaw(chat.id, user.id, request.characterId, chat.status)))
        pushChats(user)
    }

    private fun chatWith(user: User, character: JsonObject): Chat = synchronized(chats) {
        chats.values.firstOrNull { it.user === user && it.character === character }
            ?: Chat(ids.incrementAndGet(), user, character).also {
                chats[it.id] = it
                it.messages += message(it, SenderType.BOT, character.string("greeting"), MessageTypeRaw.TEXT)
            }
    }

    /** With the quiz's answers the user's chat with each premium character starts, as a new chat does. */
    private suspend fun RoutingContext.onboarding(user: User) {
        user.onboarding = call.receiveText()
        characters.filter { it.string("is_premium").toBoolean() }.forEach { chatWith(user, it) }
        call.respondText("", status = HttpStatusCode.OK)
        pushChats(user)
    }

    /**
     * Messages ordered by id, oldest first. "backward" pages go to older messages: the last `limit`
     * before offset_message_id (or the newest `limit` without it); "forward" the first `limit` after it.
     */
    private suspend fun RoutingContext.messagesPage(chat: Chat) {
        val limit = call.request.queryParameters["limit"]?.toIntOrNull()?.takeIf { it in 1..100 }
            ?: return call.respondText("limit must be 1..100", status = HttpStatusCode.BadRequest)
        val offset = call.request.queryParameters["offset_message_id"]?.toLongOrNull()
        val all = synchronized(chat) { chat.messages.toList() }
        val page = when (call.request.queryParameters["search_direction"] ?: "backward") {
            "backward" -> all.filter { offset == null || it.id < offset }.takeLast(limit)
            "forward" -> all.filter { offset == null || it.id > offset }.take(limit)
            else -> return call.respondText("search_direction must be backward or forward", status = HttpStatusCode.BadRequest)
        }
        respondJson(json.encodeToJsonElement(ListSerializer(MessageRaw.serializer()), page))
    }

    /** Stores the user's message; the character types, answers, and both are pushed over the socket. */
    private suspend fun RoutingContext.sendMessage(chat: Chat) {
        val new = json.decodeFromString(NewMessageRaw.serializer(), call.receiveText())
        if (new.chatId != chat.id || new.body.isBlank()) return call.respondText("bad message", status = HttpStatusCode.BadRequest)
        add(chat, message(chat, SenderType.USER, new.body, new.type), ChatStatus.TYPING)
        add(chat, message(chat, SenderType.BOT, reply(chat, new), MessageTypeRaw.TEXT), ChatStatus.ONLINE)
        call.respondText("", status = HttpStatusCode.OK)
    }

    /** The character's answer (no model runs here): it takes up the longest word of the user's text. */
    private fun reply(chat: Chat, new: NewMessageRaw): String {
        if (new.type == MessageTypeRaw.IMAGE) return "Nice picture! Where was it taken?"
        val word = new.body.split(Regex("\\W+")).maxByOrNull { it.length }.orEmpty()
        val name = chat.edit?.name ?: chat.character.string("name")
        return if (new.body.trim().endsWith("?")) "$name here. You ask about \"$word\"... what do you think yourself?"
        else "$name here. Tell me more about \"$word\"!"
    }

    /** The character writes first: one of its suggestions, picked at random. */
    private suspend fun RoutingContext.randomMessage(chat: Chat) {
        val lines = chat.character["suggestions"]!!.jsonArray.map { it.jsonPrimitive.content } + chat.character.string("greeting")
        add(chat, message(chat, SenderType.BOT, lines.random(), MessageTypeRaw.TEXT), ChatStatus.ONLINE)
        call.respondText("", status = HttpStatusCode.OK)
    }

    private suspend fun RoutingContext.editCharacter(chat: Chat) {
        chat.edit = json.decodeFromString(EditCharacterRaw.serializer(), call.receiveText())
        call.respondText("", status = HttpStatusCode.OK)
        pushChats(chat.user)
    }

    private suspend fun RoutingContext.editMessage(chat: Chat, index: Int) {
        val update = json.decodeFromString(UpdateMessage.serializer(), call.receiveText())
        synchronized(chat) {
            val old = chat.messages[index]
            chat.messages[index] = old.copy(reactions = update.reactions ?: old.reactions, isRead = update.isRead ?: old.isRead)
        }
        call.respondText("", status = HttpStatusCode.OK)
        pushChats(chat.user)
    }

    /** Feedback is for the character's messages only. */
    private suspend fun RoutingContext.feedback(chat: Chat, index: Int) {
        val body = json.parseToJsonElement(call.receiveText()).jsonObject
        val updated = synchronized(chat) {
            chat.messages[index].takeIf { it.sender == SenderType.BOT }?.copy(feedback = FeedbackNetModel(
                body["is_feedback_positive"]?.jsonPrimitive?.booleanOrNull,
                body["negative_feedback_reason"]?.jsonPrimitive?.contentOrNull,
            ))?.also { chat.messages[index] = it }
        } ?: return call.respondText("feedback is for the character's messages", status = HttpStatusCode.BadRequest)
        respondJson(json.encodeToJsonElement(MessageRaw.serializer(), updated))
    }

    private suspend fun RoutingContext.unblur(chat: Chat, index: Int) {
        val updated = synchronized(chat) {
            chat.messages[index].let { it.copy(meta = it.meta.copy(isUnblurred = true)) }.also { chat.messages[index] = it }
        }
        respondJson(json.encodeToJsonElement(MessageRaw.serializer(), updated))
    }

    private suspend fun RoutingContext.uploadPhoto() {
        var url: String? = null
        call.receiveMultipart().forEachPart { part ->
            if (part is PartData.FileItem && url == null) {
                val name = UUID.randomUUID().toString() + "." + (part.originalFileName?.substringAfterLast('.', "jpg") ?: "jpg")
                uploads[name] = part.provider().toByteArray()
                url = "https://cdn.example/uploads/$name"
            }
            part.dispose()
        }
        url?.let { respondJson(buildJsonObject { put("url", it) }) }
            ?: call.respondText("no file part", status = HttpStatusCode.BadRequest)
    }

    private suspend fun RoutingContext.updateUser(user: User) {
        json.parseToJsonElement(call.receiveText()).jsonObject.forEach { (key, value) ->
            if (value is JsonPrimitive) user.profile[key] = value.content
        }
        call.respondText("true", ContentType.Application.Json)
    }

    // --- features, location, cdn ----------------------------------------------------------------

    /**
     * The features file, with each experiment resolved for this user: a feature with variations
     * gets the variation the user's id falls into; without a user it keeps its default value.
     */
    private fun featuresFor(user: User?): JsonObject = JsonObject(features.mapValues { (_, feature) ->
        val variations = feature.jsonObject["variations"]?.jsonObject ?: return@mapValues feature
        val plain = feature.jsonObject - "variations"
        if (user == null) return@mapValues JsonObject(plain + ("experiment_key" to JsonNull))
        val variation = variations.keys.sorted()[(user.id % variations.size).toInt()]
        JsonObject(plain + mapOf("value" to variations[variation]!!, "source" to JsonPrimitive("experiment"),
            "experiment_variation_id" to JsonPrimitive(variation)))
    })

    /** Records exposures; each must name an experiment and a variation the features list has. */
    private suspend fun RoutingContext.experimentViewed() {
        val user = bearerUser()
        val items = json.parseToJsonElement(call.receiveText()).jsonObject["items"]?.jsonArray.orEmpty().map { it.jsonObject }
        val known = items.all { item ->
            features.values.any {
                it.jsonObject["experiment_key"]?.jsonPrimitive?.contentOrNull == item.string("experiment_key") &&
                    it.jsonObject["variations"]?.jsonObject?.containsKey(item.string("variation_id")) == true
            }
        }
        if (items.isEmpty() || !known) return call.respondText("unknown experiment", status = HttpStatusCode.BadRequest)
        items.forEach { user?.viewedExperiments?.add(it.string("experiment_key") to it.string("variation_id")) }
        call.respondText("{}", ContentType.Application.Json)
    }

    /** Geo-IP of the caller: the first entry whose prefix its address starts with. */
    private suspend fun RoutingContext.location() {
        val ip = call.request.origin.remoteAddress
        val entry = locations.first { ip.startsWith(it.string("prefix")) }
        respondJson(JsonObject(entry - "prefix" + mapOf("status" to JsonPrimitive("success"), "query" to JsonPrimitive(ip))))
    }

    /** Uploaded photos are served back; any other path gets a placeholder, its colour taken from the path. */
    private suspend fun RoutingContext.cdn() {
        val path = call.parameters.getAll("path").orEmpty().joinToString("/")
        uploads[path.removePrefix("uploads/")]?.takeIf { path.startsWith("uploads/") }?.let {
            return call.respondBytes(it, ContentType.Image.JPEG)
        }
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(path.hashCode() and 0xFFFFFF); fillRect(0, 0, 64, 64); dispose() }
        call.respondBytes(ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray(), ContentType.Image.PNG)
    }

    // --- websocket ------------------------------------------------------------------------------

    /**
     * The socket opens without credentials: the server asks for the token, the client answers
     * {"token": "..."}, and from then on gets its chat list after every change. Frames it does not
     * understand are answered with {}.
     */
    private suspend fun WebSocketServerSession.chatSocket() {
        var user: User? = null
        send(Frame.Text("""{"message": "token required"}"""))
        try {
            for (frame in incoming) {
                if (frame !is Frame.Text) continue
                val token = runCatching { json.parseToJsonElement(frame.readText()).jsonObject["token"]?.jsonPrimitive?.content }.getOrNull()
                when {
                    token == null -> send(Frame.Text("{}"))
                    usersByToken[token] == null -> send(Frame.Text("""{"message": "token required: invalid token"}"""))
                    else -> {
                        user = usersByToken[token]!!
                        sockets.computeIfAbsent(user.id) { CopyOnWriteArraySet() } += this
                        send(Frame.Text(chatsFrame(user)))
                    }
                }
            }
        } finally {
            user?.let { sockets[it.id]?.remove(this) }
        }
    }

    private fun chatsFrame(user: User): String = json.encodeToString(ChatsSocketMessageNetModel.serializer(), ChatsSocketMessageNetModel(
        chats.values.filter { it.user === user }.sortedBy { it.id }.map { chat ->
            synchronized(chat) {
                ChatRaw(chat.id, chat.character["id"]!!.jsonPrimitive.long, 1, chat.edit?.name ?: chat.character.string("name"),
                    chat.messages.count { it.sender == SenderType.BOT && !it.isRead }, chat.status, chat.messages.last(), true,
                    chat.character["is_premium"]!!.jsonPrimitive.content.toBoolean(), false, false, plan, 0)
            }
        }
    ))

    private suspend fun pushChats(user: User) {
        val frame = chatsFrame(user)
        sockets[user.id].orEmpty().forEach { runCatching { it.send(Frame.Text(frame)) } }
    }

    private suspend fun add(chat: Chat, message: MessageRaw, status: ChatStatus) {
        synchronized(chat) {
            chat.messages += message
            chat.status = status
        }
        pushChats(chat.user)
    }

    private fun message(chat: Chat, sender: SenderType, body: String, type: MessageTypeRaw) = MessageRaw(
        ids.incrementAndGet(), chat.id, sender, body, type, isRead = sender == SenderType.USER, isProcessed = true, isSent = true,
        hadSubscription = false, meta = if (type == MessageTypeRaw.IMAGE) MetaRaw(photoUrl = body, thumbUrl = body) else MetaRaw(),
        reactions = emptyList(), createdAt = CREATED_AT.format(LocalDateTime.now(ZoneOffset.UTC)),
    )

    private suspend fun RoutingContext.respondJson(body: kotlinx.serialization.json.JsonElement) =
        call.respondText(body.toString(), ContentType.Application.Json)

    private fun JsonObject.string(key: String) = this[key]!!.jsonPrimitive.content

    // --- TLS ------------------------------------------------------------------------------------

    /** The self-signed certificate for the app's host names, made once and kept with its truststore. */
    fun keyStore(): KeyStore {
        val file = File(certDir, "keystore.jks")
        if (file.exists()) return KeyStore.getInstance("JKS").apply { file.inputStream().use { load(it, PASSWORD.toCharArray()) } }
        certDir.mkdirs()
        val keyStore = buildKeyStore {
            certificate(ALIAS) {
                password = PASSWORD
                hash = HashAlgorithm.SHA256
                keySizeInBits = 2048
                daysValid = 3650
                domains = listOf("api.example", "api-dev.example", "cdn.example", "localhost")
            }
        }
        val trust = KeyStore.getInstance("JKS").apply { load(null, null); setCertificateEntry(ALIAS, keyStore.getCertificate(ALIAS)) }
        File(certDir, "truststore.jks").outputStream().use { trust.store(it, PASSWORD.toCharArray()) }
        keyStore.saveToFile(file, PASSWORD)
        return keyStore
    }

    /** https on [httpsPort]: each TLS connection is decrypted and piped to the http port. */
    private fun tlsFront(keyStore: KeyStore): ServerSocket {
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, PASSWORD.toCharArray()) }
        val server = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }.serverSocketFactory.createServerSocket(httpsPort)
        thread(isDaemon = true, name = "backend-tls") {
            while (!server.isClosed) {
                val client = runCatching { server.accept() }.getOrNull() ?: break
                val upstream = Socket("127.0.0.1", httpPort)
                fun pipe(from: Socket, to: Socket) = thread(isDaemon = true) {
                    runCatching { from.getInputStream().copyTo(to.getOutputStream()) }
                    runCatching { from.close(); to.close() }
                }
                pipe(client, upstream)
                pipe(upstream, client)
            }
        }
        return server
    }

    companion object {
        private const val ALIAS = "backend"
        /** Message times as the backend writes them: UTC, microseconds, no offset. */
        private val CREATED_AT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS")
        const val PASSWORD = "changeit"
    }
}

/** `certs` only writes the keystore and truststore; otherwise the server runs until stopped. */
fun main(args: Array<String>) {
    if (args.firstOrNull() == "certs") {
        BackendServer().keyStore()
        return
    }
    BackendServer().start()
    runBlocking { kotlinx.coroutines.awaitCancellation() }
}
