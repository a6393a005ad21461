/*
 * Tests SettingsViewModel built by Koin from real use cases over a SessionManager,
 * PaywallArgsRepository, ChatsRepository and in-memory settings, against a new BackendServer, with
 * an analytics tracker that records event names. View models work on Dispatchers.Main, so
 * idleUntil runs the main looper until a condition holds. viewModel creates the user, optionally
 * lists its id as a dev user in the remote config defaults, collects actionFlow into actions and
 * waits for the state to show that user. Each test then emits screen events and checks actions,
 * analytics events, state and stored settings.
 */
package app.settings2

import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import android.app.Application
import android.os.Looper
import app.chat2.ChatSocketClient
import app.chat2.ChatsHolder
import app.chat3.MessageCache
import app.paywall2.ChatsRepository
import app.paywall2.SessionManager
import app.paywall2.PaywallArgsRepository
import app.paywall2.backendApi
import app.paywall2.memorySettings
import app.paywall3.PaywallArgs
import app.remoteconfig.FeatureChecker
import app.subscription.ObserveChatSubscriptionUseCase
import app.usecase.GetAppSettingsUseCase
import app.usecase.GenerateNewUserUseCase
import app.usecase.SetDevEnvUseCase
import app.usecase3.AddPaywallArgsUseCase
import app.user.AuthRepositoryImpl
import app.user.UserLocalSource
import androidx.lifecycle.viewModelScope
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.websocket.WebSockets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import network.AuthService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import paywall.FeatureGate
import repository.AuthApi
import stubs.server.BackendServer
import java.time.Duration

/** Runs the main looper until [done] holds (view models work on Dispatchers.Main). */
fun idleUntil(done: () -> Boolean) {
    // A 20-second wall-clock deadline; the check throws IllegalStateException with "timed out".
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // idleFor moves the looper clock on by 50 ms and runs what comes due, so delayed posts run
        // too; the sleep leaves time for work on other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** The settings view model from Koin over the session, paywall args and analytics, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsViewModelTest {
    private lateinit var server: BackendServer
    private val settings = memorySettings()
    private val events = mutableListOf<String>()
    private val actions = mutableListOf<SettingsEvent>()
    private lateinit var session: SessionManager

    @Before
    fun start() {
        server = BackendServer().start()
        stopKoin()
        // Records only event names, in the order logged; the other tracker calls do nothing.
        val tracker = object : AnalyticsTracker {
            override fun logEvent(event: AnalyticsEvent, properties: Map<String, Any>) { events += event.eventName }
            override fun setUserId(id: String) = Unit
            override fun setUserProperties(properties: Map<String, Any>) = Unit
            override fun setSessionProperties(properties: Map<String, Any>) = Unit
        }
        startKoin {
            modules(module {
                single<AuthApi> { AuthRepositoryImpl(backendApi(AuthService::class.java, "YOUR_API_TOKEN")) }
                single { SessionManager(RuntimeEnvironment.getApplication(), settings) }
                single { Analytics(listOf(tracker)) }
                single { FeatureChecker() }
                single { PaywallArgsRepository() }
                single { ChatsRepository(ChatsHolder(), ChatSocketClient(HttpClient(CIO) { install(WebSockets) }, Json { ignoreUnknownKeys = true }, settings), MessageCache(), UserLocalSource(), settings) }
                // Each factory lookup builds a new use case, while the single definitions above
                // are shared.
                factory { ObserveChatSubscriptionUseCase(get(), Dispatchers.IO) }
                factory { GetAppSettingsUseCase(get(), Dispatchers.IO) }
                factory { SetDevEnvUseCase(get(), Dispatchers.IO) }
                factory { GenerateNewUserUseCase(get(), Dispatchers.IO) }
                factory { FeatureGate(get(), get(), Dispatchers.IO) }
                factory { AddPaywallArgsUseCase(get(), Dispatchers.IO) }
                // As in app.di2.ViewModelModule.
                factory {
                    SettingsViewModel(
                        observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
                        getAppSettingsUseCase = get<GetAppSettingsUseCase>(),
                        analytics = get<Analytics>(),
                        setDevEnvUseCase = get<SetDevEnvUseCase>(),
                        featureChecker = get<FeatureChecker>(),
                        getBooleanConfigUseCase = get<FeatureGate>(),
                        addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
                        generateNewUserUseCase = get<GenerateNewUserUseCase>(),
                    )
                }
            })
        }
        // The SessionManager single, the same instance every Koin lookup of SessionManager
        // returns.
        session = GlobalContext.get().get()
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    /** The view model of a user whose id the remote config lists as a dev user (or not), once it has loaded. */
    private fun viewModel(devUser: Boolean): SettingsViewModel {
        // Makes sure a user id exists and reads it back.
        val userId = runBlocking { session.initUserId(); session.loadAppSettings().realUserId }
        GlobalContext.get().get<FeatureChecker>()
        // devUserIds is a JSON object from a name to a user id; with this user's id as the
        // default, the second test asserts isDevUIVisible is true.
        if (devUser) FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("devUserIds" to "{\"qa\":\"$userId\"}"))
        val vm = GlobalContext.get().get<SettingsViewModel>()
        // The collector runs on viewModelScope, so actions only fill while the main looper is
        // idled.
        vm.viewModelScope.launch { vm.actionFlow.collect { actions += it } }
        // The state showing this user's id marks the view model as loaded.
        idleUntil { vm.state.value.userId == userId }
        return vm
    }

    @Test
    fun getPremiumLogsTheTapAndOpensThePaywallWithArgsStored() {
        val vm = viewModel(devUser = false)
        vm.emitEvent(ScreenEvent.Displayed)
        vm.emitEvent(ScreenEvent.GetPremiumClicked)
        idleUntil { actions.isNotEmpty() }

        // The single OpenScreen action carries the uuid under which the Anonymous paywall args
        // were stored.
        val open = actions.single() as SettingsEvent.OpenScreen
        assertEquals(PaywallArgs.Anonymous, GlobalContext.get().get<PaywallArgsRepository>().getById(open.value))
        // The screen view comes first, then the tap, in the order the events were emitted.
        assertEquals(listOf("settings_screen_view", "subscribe_from_settings_screen_tap"), events)
        assertEquals(false, vm.state.value.isDevUIVisible)
    }

    @Test
    fun devUserSavingTheDevEnvironmentMovesTheApiAndResets() {
        val vm = viewModel(devUser = true)
        assertTrue(vm.state.value.isDevUIVisible)

        // After this choice and the save, the first of the two envs is the selected one.
        vm.emitEvent(ScreenEvent.EnvSelected(ApiEnv(isDev = true, isSelected = false)))
        vm.emitEvent(ScreenEvent.SaveEnvClicked(withNewUser = false))
        idleUntil { actions.isNotEmpty() }

        assertEquals(listOf<SettingsEvent>(SettingsEvent.Reset), actions)
        assertEquals(listOf(true, false), vm.state.value.envs.map { it.isSelected })
        // The stored server URL has moved to the dev host.
        assertEquals("api-dev.example", runBlocking { session.loadAppSettings() }.serverUrl)
    }

    @Test
    fun savingWithANewUserGivesAnotherIdWithItsOwnToken() {
        val vm = viewModel(devUser = true)
        val before = runBlocking { session.loadAppSettings() }

        // No env is picked first, so the save keeps the current environment but makes a new user.
        vm.emitEvent(ScreenEvent.SaveEnvClicked(withNewUser = true))
        idleUntil { actions.isNotEmpty() }

        val after = runBlocking { session.loadAppSettings() }
        assertEquals(listOf<SettingsEvent>(SettingsEvent.Reset), actions)
        assertNotEquals(before.realUserId, after.realUserId)
        assertNotEquals(before.authToken, after.authToken)
        // The new user has its own id and token while the server URL stays api.example.
        assertEquals("api.example", after.serverUrl)
    }
}
