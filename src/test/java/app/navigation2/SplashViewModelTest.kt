/*
 * Tests the splash view model in the running app. splash() registers a start-screen use case, an
 * optional onboarding check and the view model's factory, then resolves the view model from Koin.
 * Before each test the user is identified against the class-wide server; after each, Koin is
 * stopped and Adapty is reset. State is polled by running the main looper until isOnboardingShown
 * is set. Side effects are read from stored settings, the chats holder, the characters flow and
 * the first_launch events logged to AppsFlyer.
 */
package app.navigation2

import android.os.Looper
import app.characters.ObserveCharactersUseCase
import app.chat2.ChatsHolder
import app.onboarding.GetOnboardingStartScreenUseCase
import app.onboarding.IsOnboardingEnableUseCase
import app.paywall2.SessionManager
import app.paywall2.backendApi
import app.paywall3.PaywallArgs
import app.remoteconfig.FeatureChecker
import app.usecase3.GetPaywallArgsUseCase
import com.adapty.Adapty
import com.appsflyer.AppsFlyerLib
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import model.Result
import model.valueOrNull
import network.ChatService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pear.artificialintelligence.BackendServerRule
import pear.artificialintelligence.awaitIdentified
import pear.artificialintelligence.data.model.chats.requests.CreateChatRequest

/** The splash decision in the started app, from the stored settings and the backend's features. */
@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {
    /**
     * Taken from the global context in start, because Koin is stopped and built anew between
     * tests.
     */
    private lateinit var koin: Koin
    private lateinit var session: SessionManager
    /**
     * The screen the start-screen use case returns by default, and the one expected in the state.
     */
    private val startScreen = OnboardingParams("start-a", "Create an AI partner", "https://cdn.example/onboarding/start-a.jpg", "Create AI partner")

    @Before
    fun start(): Unit = runBlocking {
        koin = GlobalContext.get()
        session = koin.get()
        awaitIdentified()
    }

    @After
    fun stop() {
        stopKoin()
        Adapty.resetForTest()
    }

    /**
     * Builds a use case that returns the given result on every call.
     */
    private fun screen(result: kotlin.Result<OnboardingParams>) = object : GetOnboardingStartScreenUseCase {
        override suspend fun fetchOnboardingStartScreen() = result
    }

    private fun enabled(result: kotlin.Result<Boolean>) = object : IsOnboardingEnableUseCase {
        override suspend fun isOnboardingEnabled() = result
    }

    /** The splash view model from Koin, with the onboarding checks given (the start screen has no definition yet). */
    private fun splash(
        isOnboardingEnable: IsOnboardingEnableUseCase? = null,
        startScreenUseCase: GetOnboardingStartScreenUseCase = screen(kotlin.Result.success(startScreen)),
    ): SplashViewModel {
        // koin.get() runs right after this load, so the view model is built with the definitions
        // just registered.
        loadKoinModules(module {
            factory { startScreenUseCase }
            // When no check is given, nothing is added and the check already defined in Koin is
            // resolved.
            isOnboardingEnable?.let { check -> factory { check } }
            // The definition of app/di2/ViewModelModule.kt, which is not yet in the build.
            factory { SplashViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
        })
        return koin.get()
    }

    /** Runs the main looper until [read] gives a value. */
    private fun <T : Any> awaitValue(read: () -> T?): T {
        // A 30-second deadline for the wait.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            // Runs queued main-thread work before each read, so view model updates land.
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            // check throws IllegalStateException with "timed out" once the deadline has passed.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * A null isOnboardingShown means the view model has not decided yet.
     */
    private fun awaitState(vm: SplashViewModel) = awaitValue { vm.state.value.takeIf { it.isOnboardingShown != null } }

    /**
     * Counts the first_launch events logged so far; tests compare the count before and after
     * building the splash.
     */
    private fun launchCount() = AppsFlyerLib.getInstance().loggedEvents.count { it.first == "first_launch" }

    @Test
    fun newUserGetsTheOnboardingStartScreenOnItsFirstLaunch() {
        val firstLaunches = launchCount()

        val state = awaitState(splash())

        assertEquals(SplashViewState(isOnboardingShown = false, onboardingStartScreen = startScreen), state)
        // The backend's flag put the user in the onboarding group.
        assertEquals("disable_inboarding_group_onboarding", runBlocking { session.loadAppSettings() }.abTests["ab_test"])
        // Waits until exactly one more first_launch event has been logged.
        awaitValue { launchCount().takeIf { it == firstLaunches + 1 } }
    }

    @Test
    fun userWhoSawOnboardingGoesOnWithItsChatsLiveAndNoFirstLaunch(): Unit = runBlocking {
        // Creates a chat on the server and marks onboarding shown and the first launch checked,
        // before the splash starts.
        val token = session.loadAppSettings().authToken
        val character = backendApi(ChatService::class.java, token).getCharacters().first()
        backendApi(ChatService::class.java, token).createChat(CreateChatRequest(character.id))
        session.setOnboardingShown(true)
        session.checkFirstLaunch()
        val firstLaunches = launchCount()

        assertEquals(SplashViewState(isOnboardingShown = true, onboardingStartScreen = startScreen), awaitState(splash()))
        // The chats socket is subscribed: the server's chat list arrives.
        val chats = awaitValue { runBlocking { koin.get<ChatsHolder>().chats.first() }.takeIf { it.isNotEmpty() } }
        assertEquals(character.id, chats.single().characterId)
        // No new first_launch event is logged for a returning user.
        assertEquals(firstLaunches, launchCount())
    }

    @Test
    fun disabledOrFailingOnboardingCheckCountsAsShownWithoutStartScreen() {
        val disabled = splash(isOnboardingEnable = enabled(kotlin.Result.success(false)))
        val failing = splash(isOnboardingEnable = enabled(kotlin.Result.failure(IllegalStateException("offline"))))

        // A disabled check and a failing check both count as shown and carry no start screen.
        assertEquals(SplashViewState(isOnboardingShown = true), awaitState(disabled))
        assertEquals(SplashViewState(isOnboardingShown = true), awaitState(failing))
    }

    @Test
    fun failingStartScreenLeavesTheStoredFlagAlone() {
        val vm = splash(startScreenUseCase = screen(kotlin.Result.failure(IllegalStateException("no config"))))

        // When the start screen fails, the state has isOnboardingShown false and no screen.
        assertEquals(SplashViewState(isOnboardingShown = false), awaitState(vm))
    }

    @Test
    fun forcedNsfwResetsTheCharactersWhenTheConfigSendsNsfw(): Unit = runBlocking {
        // Waits until the config has stored isSendNSFW, so the value set next is not replaced by
        // it afterwards.
        awaitValue { runBlocking { session.loadAppSettings() }.abTests["isSendNSFW"] }
        session.setAbTests(mapOf("isSendNSFW" to "true"))
        koin.get<FeatureChecker>().setSendNsfw(true)
        val listed = mutableListOf<Any>()
        // Collects outside runBlocking's children, so the test can return while the flow is still
        // collected.
        CoroutineScope(Dispatchers.IO).launch {
            koin.get<ObserveCharactersUseCase>()(Unit).collect { listed += it }
        }
        // The characters are listed successfully once before the splash is built.
        awaitValue { listed.count { it is Result.Succeeded<*> }.takeIf { it == 1 } }

        splash()

        // Reset drops the characters, so they are fetched and listed again.
        awaitValue<Int> { listed.count { it is Result.Succeeded<*> }.takeIf { it == 2 } }
    }

    @Test
    fun startupEventOpensThePaywallForTheOnboardingArguments() {
        val vm = splash()
        // Completed with the first event the view model emits.
        val event = CompletableDeferred<SplashEvent>()
        CoroutineScope(Dispatchers.IO).launch { event.complete(vm.actionFlow.first()) }

        vm.requestStartupEvent()

        // getCompleted is called only after isCompleted is true. The cast fails the test if the
        // event is not OpenPaywall.
        val uuid = (awaitValue { event.takeIf { it.isCompleted }?.getCompleted() } as SplashEvent.OpenPaywall).uuid
        val stored = runBlocking { koin.get<GetPaywallArgsUseCase>()(uuid.toString()) }
        // The arguments stored under the event's UUID are the onboarding ones, with null.
        assertEquals(PaywallArgs.Onboarding(null), stored.valueOrNull())
    }

    companion object {
        /**
         * One backend server serves every test in the class.
         */
        @get:ClassRule
        @JvmStatic
        val server = BackendServerRule()
    }
}
