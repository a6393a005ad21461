package pear.artificialintelligence

import app.paywall2.SessionManager
import com.adapty.Adapty
import app.paywall2.backendApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import network.AuthService
import network.ChatService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import androidx.lifecycle.SavedStateHandle
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pear.artificialintelligence.data.model.service.auth.AuthRequest
import pear.artificialintelligence.data.model.service.settings.AppSettings
import stubs.server.BackendServer
import java.net.ServerSocket
import android.os.Looper
import androidx.activity.compose.ComposeScreen
import org.robolectric.Shadows.shadowOf

/** The settings once the started app has stored its backend token and push token. */
suspend fun awaitIdentified(): AppSettings {
    val session = GlobalContext.get().get<SessionManager>()
    // Polls every 50 ms, for at most 60 s.
    return withTimeout(60_000) {
        var settings = session.loadAppSettings()
        // Both the auth token and a non-blank push token must be stored; either one alone keeps
        // the loop polling.
        while (settings.authToken == null || settings.pushToken.isBlank()) {
            delay(50)
            settings = session.loadAppSettings()
        }
        settings
    }
}

/**
 * The backend stand-in, started once its ports are free: another run on the same machine may hold
 * them for a while, and a failed start would leave a crashed coroutine behind.
 */
fun startBackend(): BackendServer {
    repeat(120) {
        // Binding and closing 80 and 443 shows both ports are free. There are up to 120 tries, 2 s
        // apart (about 4 minutes), and then the server starts regardless.
        if (runCatching { ServerSocket(80).close(); ServerSocket(443).close() }.isSuccess) return BackendServer().start()
        Thread.sleep(2_000)
    }
    return BackendServer().start()
}

/** Renders until [shown] holds for the texts on screen (failing after [timeoutMs]), then lets transitions and effects settle. */
fun ComposeScreen.awaitShown(timeoutMs: Long, shown: (List<String>) -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!shown(texts())) {
        // When time runs out, check throws IllegalStateException with the texts then on screen.
        check(System.currentTimeMillis() < end) { "not shown: ${texts()}" }
        settleFor(50)
    }
    // Once shown holds, another 1.5 s lets transitions and effects finish.
    settleFor(1500)
}

/** Idles the main looper and renders for [ms]. */
fun ComposeScreen.settleFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    // do-while runs at least one idle and render, even when ms is 0.
    do {
        shadowOf(Looper.getMainLooper()).idle()
        render()
        Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
}

/** The manifest's Application starting against the stand-ins and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest {

    @After
    fun stop() {
        stopKoin()
        Adapty.resetForTest()
    }

    @Test
    fun startIdentifiesTheDeviceOnTheServer() = runBlocking {
        // Without @Config, the manifest's Application is the one that starts.
        assertTrue(RuntimeEnvironment.getApplication() is BaseApplication)
        val settings = awaitIdentified()

        // realUserId must begin with "pear_".
        assertTrue(settings.realUserId, settings.realUserId.startsWith("pear_"))
        // The server knows the device: it hands out the same token again, and takes it for the user's calls.
        val again = backendApi(AuthService::class.java, "YOUR_API_TOKEN").requestToken(AuthRequest("android", "123", settings.realUserId))
        assertEquals(settings.authToken, again.token)
        assertTrue(backendApi(ChatService::class.java, settings.authToken).getCharacters().isNotEmpty())
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionResolves() {
        val koin = GlobalContext.get()
        // distinct, because one definition can be registered under several keys.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        // The lower bound fails the test if most definitions went missing.
        assertTrue(definitions.size.toString(), definitions.size > 40)
        // Every type a definition is bound to, primary and secondary, must resolve.
        definitions.forEach { definition ->
            (listOf(definition.primaryType) + definition.secondaryTypes).forEach { type ->
                // View models get their navigation arguments as koinViewModel hands them on.
                koin.get<Any>(type, definition.qualifier) { parametersOf(SavedStateHandle(mapOf("chat_id" to 1L, "character_id" to 1L, "choose_avatar" to false, "uuid" to java.util.UUID.randomUUID().toString(), "photo_url" to "https://cdn.example/1.png", "source" to "chat"))) }
            }
        }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val server = BackendServerRule()
    }
}

/** The backend stand-in for a test class, started before its first Application is created. */
class BackendServerRule : ExternalResource() {
    /**
     * Set in before() and stopped in after().
     */
    lateinit var server: BackendServer

    override fun before() {
        server = startBackend()
    }

    override fun after() = server.stop()
}
