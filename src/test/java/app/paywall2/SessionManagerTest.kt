/*
 * Tests SessionManager against a new BackendServer, with Koin restarted for each test holding only
 * an AuthApi on that server. One test checks that a new device gets an id and a token the server
 * accepts for registering a push token. The other checks that switching to the dev environment
 * drops the token and that the next initUserId restores it for the same user.
 */
package app.paywall2

import android.app.Application
import app.usecase.SetDevEnvUseCase
import app.user.AuthRepositoryImpl
import app.user.UserLocalSource
import app.user.UserRemoteSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.AuthService
import network.ChatService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import repository.AuthApi
import stubs.server.BackendServer

/** Identifying the device and getting its backend token at start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionManagerTest {
    private lateinit var server: BackendServer
    private val settings = memorySettings()
    private lateinit var session: SessionManager

    @Before
    fun start() {
        server = BackendServer().start()
        // Koin is stopped first because startKoin fails while a Koin is already running.
        stopKoin()
        startKoin { modules(module { single<AuthApi> { AuthRepositoryImpl(backendApi(AuthService::class.java, "YOUR_API_TOKEN")) } }) }
        session = SessionManager(RuntimeEnvironment.getApplication(), settings)
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    @Test
    fun newDeviceIsStoredWithATokenThatRegistersItsPushToken() = runBlocking {
        val userId = session.initUserId()
        session.savePushToken("push-1")
        val stored = session.loadAppSettings()
        val users = UserRepository(UserLocalSource(), UserRemoteSource(backendApi(ChatService::class.java, stored.authToken)))

        // The id itself is the failure message, showing which id lacked the pear_ prefix.
        assertTrue(userId, userId.startsWith("pear_"))
        assertEquals(userId to "push-1", stored.realUserId to stored.pushToken)
        assertTrue(users.updatePushToken("push-1"))
    }

    @Test
    fun switchingEnvironmentDropsTheTokenAndTheNextStartGetsItBackForTheSameUser() = runBlocking {
        val userId = session.initUserId()
        val token = session.loadAppSettings().authToken!!

        // Unconfined runs the switch on this thread, so it has finished before the settings are
        // read back.
        SetDevEnvUseCase(session, Dispatchers.Unconfined)(true)
        val switched = session.loadAppSettings()

        assertEquals("api-dev.example", switched.serverUrl)
        assertNull(switched.authToken)
        // The same id as before the switch, and the restored token equals the first one.
        assertEquals(userId, session.initUserId())
        assertEquals(token, session.loadAppSettings().authToken)
    }
}
