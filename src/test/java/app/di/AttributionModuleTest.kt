/*
 * Starts Koin with the attribution module, an auth API and a session manager over in-memory
 * settings, with a backend server started for each test. Each test delivers a deep-link intent to
 * the AppsFlyer instance and then checks what the session stored. The first test also checks that
 * identify sets AppsFlyer's customer user ID and that a later analytics event shows up in
 * AppsFlyer's logged events.
 */
package app.di

import analytics.Analytics
import analytics.AnalyticsEvent
import android.app.Application
import android.content.Intent
import android.net.Uri
import app.paywall2.SessionManager
import app.paywall2.backendApi
import app.paywall2.memorySettings
import app.user.AuthRepositoryImpl
import com.appsflyer.AppsFlyerLib
import kotlinx.coroutines.runBlocking
import network.AuthService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import repository.AuthApi
import stubs.server.BackendServer

/** Install attribution and the web2app deep link through the AppsFlyer and Amplitude stand-ins, and events reaching the trackers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttributionModuleTest {
    private lateinit var server: BackendServer
    /**
     * Fresh in-memory settings for each test instance, so flags stored by one test are not seen by
     * the next.
     */
    private val settings = memorySettings()

    @Before
    fun start() {
        server = BackendServer().start()
        // startKoin fails while a global context exists, so any context left over is stopped
        // first.
        stopKoin()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(
                AttributionModule.attributionModule,
                module {
                    single<AuthApi> { AuthRepositoryImpl(backendApi(AuthService::class.java, "YOUR_API_TOKEN")) }
                    single { SessionManager(RuntimeEnvironment.getApplication(), settings) }
                },
            )
        }
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    @Test
    fun aWeb2appLinkNamesTheUserAndSkipsOnboardingThenEventsReachAppsFlyer() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // Resolving Analytics builds the attribution module's objects before the deep link is
        // delivered.
        val analytics = GlobalContext.get().get<Analytics>()
        val session = GlobalContext.get().get<SessionManager>()
        val appsFlyer = AppsFlyerLib.getInstance()
        // The link carries deep_link_value=web2app and the user ID in deep_link_sub1.
        appsFlyer.performOnDeepLinking(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/open?deep_link_value=web2app&deep_link_sub1=pear_web_7")), context)

        // The test expects the user ID taken from the link's sub1 value, pear_web_7.
        val userId = session.initUserId()
        analytics.identify(userId)
        // The count is taken before logging, so only events logged after this point are compared
        // and events from startup are ignored.
        val logged = appsFlyer.loggedEvents.size
        analytics.logEvent(AnalyticsEvent.SettingsScreenView)

        assertEquals("pear_web_7", userId)
        assertTrue(session.loadAppSettings().skipOnboardingForDeeplink)
        assertEquals("pear_web_7", appsFlyer.customerUserId)
        // The SettingsScreenView event is logged to AppsFlyer under the name settings_screen_view.
        assertEquals(listOf("settings_screen_view"), appsFlyer.loggedEvents.drop(logged).map { it.first })
    }

    @Test
    fun aFoundLinkWithoutADeepLinkValueKeepsTheOnboarding() = runBlocking {
        // The result is discarded; Analytics is resolved only so that it exists before the link is
        // delivered.
        GlobalContext.get().get<Analytics>()
        // This link has deep_link_sub1 but no deep_link_value.
        AppsFlyerLib.getInstance().performOnDeepLinking(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/open?deep_link_sub1=pear_web_8")), RuntimeEnvironment.getApplication())

        // Without a deep_link_value, the onboarding-skip flag stays false.
        assertFalse(GlobalContext.get().get<SessionManager>().loadAppSettings().skipOnboardingForDeeplink)
    }
}
