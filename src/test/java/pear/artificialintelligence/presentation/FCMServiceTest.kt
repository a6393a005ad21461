/*
 * Runs FCMService under a plain Application with a Koin module built here, holding an AuthApi, a
 * SessionManager over in-memory settings, the paywall argument store, a UserRepository and a
 * NotificationHandler. Each test starts its own BackendServer and Koin; stopKoin runs first so
 * that a graph left by an earlier test does not clash with this one. The first test feeds three
 * messages to the service and reads the posted notifications back through Robolectric's
 * NotificationManager shadow. The second calls onNewToken, then polls a logging tree for the line
 * that reports the token upload, and checks both the stored token and that line.
 */
package pear.artificialintelligence.presentation

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.paywall2.SessionManager
import app.paywall2.PaywallArgsRepository
import app.paywall2.UserRepository
import app.paywall2.backendApi
import app.paywall2.memorySettings
import app.paywall3.PaywallArgs
import app.usecase3.AddPaywallArgsUseCase
import app.user.AuthRepositoryImpl
import app.user.UserLocalSource
import app.user.UserRemoteSource
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import logging.Logger
import network.AuthService
import network.ChatService
import notifications.NotificationHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.AuthApi
import stubs.server.BackendServer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** Push messages posted as notifications and a new push token stored and sent to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FCMServiceTest {
    private lateinit var server: BackendServer
    /**
     * One settings store per test instance, behind SessionManager, so values the service writes
     * can be read back by the test.
     */
    private val settings = memorySettings()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = BackendServer().start()
        stopKoin()
        startKoin {
            modules(module {
                single<AuthApi> { AuthRepositoryImpl(backendApi(AuthService::class.java, "YOUR_API_TOKEN")) }
                single { SessionManager(context, settings) }
                single { PaywallArgsRepository() }
                // Koin singles are created on first use, so this ChatService is built with
                // whatever auth token the session holds at that moment, read synchronously through
                // runBlocking.
                single { UserRepository(UserLocalSource(), UserRemoteSource(backendApi(ChatService::class.java, runBlocking { get<SessionManager>().loadAppSettings().authToken }))) }
                // get() supplies the use case's dependency from this module; the test later reads
                // the stored arguments from the PaywallArgsRepository single.
                single { NotificationHandler(context, AddPaywallArgsUseCase(get(), Dispatchers.IO)) }
            })
        }
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    /**
     * Reads back every notification posted so far through Robolectric's NotificationManager
     * shadow.
     */
    private fun posted(): List<Notification> =
        shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun dataMessagesArePostedAndATapOpensTheirDeepLink() {
        val service = Robolectric.setupService(FCMService::class.java)
        // The first two are data-only messages with a title, body, push_type and an id; the third
        // has no data and only a notification payload, which is posted with its own title.
        service.onMessageReceived(RemoteMessage("fcm", mapOf("title" to "Mia", "body" to "Hi!", "push_type" to "chat", "chat_id" to "42")))
        service.onMessageReceived(RemoteMessage("fcm", mapOf("title" to "-50%", "body" to "Today only", "push_type" to "discount", "offer_id" to "coin")))
        service.onMessageReceived(RemoteMessage("fcm", emptyMap(), RemoteMessage.Notification("Shown", "as is")))

        // Pairs each notification's title with the data URI of its content intent, or null when it
        // has no intent.
        val shown = posted().map { it.extras.getString(Notification.EXTRA_TITLE) to it.contentIntent?.let { intent -> shadowOf(intent).savedIntent.dataString } }
        assertEquals(listOf("Mia", "-50%", "Shown"), shown.map { it.first })
        assertEquals("pearapp://chat_id=42", shown[0].second)
        // The discount link ends in the uuid of the stored paywall arguments; looking it up shows
        // that offer_id "coin" became SpecialOfferCoupons.
        val offer = UUID.fromString(shown[1].second!!.removePrefix("pearapp://paywall/"))
        assertEquals(PaywallArgs.SpecialOfferCoupons, GlobalContext.get().get<PaywallArgsRepository>().getById(offer))
    }

    @Test
    fun aNewTokenIsStoredAndTheServerTakesIt() = runBlocking {
        val session = GlobalContext.get().get<SessionManager>()
        session.initUserId()
        val lines = CopyOnWriteArrayList<String>()
        // The tree records every logged message in a list that can take writes from other threads,
        // since the service may log from a background coroutine.
        Logger.plant(object : Logger.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { lines += message }
        })

        Robolectric.setupService(FCMService::class.java).onNewToken("push-7")
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s for a line with the update prefix; the loop also ends at the
        // deadline, so the assertions below report what happened.
        while (lines.none { it.startsWith("update fcm token") } && System.currentTimeMillis() < end) Thread.sleep(20)

        assertEquals("push-7", session.loadAppSettings().pushToken)
        // Exactly one such line must be logged, and it must report success.
        assertEquals(listOf("update fcm token is success - true"), lines.filter { it.startsWith("update fcm token") })
    }
}
