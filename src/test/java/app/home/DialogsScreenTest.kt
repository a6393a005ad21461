/*
 * Drives the home screen inside a NavHost against a class-wide backend server. startHome adds the
 * home view model's use cases and the view model module to the running Koin. It then composes a
 * graph whose chat and paywall destinations are empty, so only the navigation itself is observed.
 * Tests tap texts and then read the arguments of the route reached. For a chat, that is the chat
 * ID the server gives the tapped character. For a paywall, it is a UUID whose arguments must be
 * held by the paywall args repository.
 */
package app.home

import pear.artificialintelligence.BackendServerRule
import org.junit.ClassRule
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.read
import app.characters.ObserveCharactersUseCase
import app.di2.createViewModelModule
import app.paywall2.PaywallArgsRepository
import app.paywall2.backendApi
import app.paywall3.PaywallArgs
import app.subscription.ObserveChatSubscriptionUseCase
import app.subscription.ObserveOfferCountdownUseCase
import app.usecase.GetRandomSeedUseCase
import app.usecase.GetAppSettingsUseCase
import app.usecase.ObserveUserCoinsUseCase
import app.usecase.ObserveAppSettingsUseCase
import app.usecase2.SubscribeChatsChangesUseCase
import app.usecase2.ObserveChatsUseCase
import app.usecase3.AddPaywallArgsUseCase
import auth.usecase.SetOnboardingShownUseCase
import com.adapty.Adapty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import network.ChatService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pear.artificialintelligence.awaitIdentified
import java.io.File
import java.util.UUID

/** The home screen over the backend stand-in: deck, chat list, opening a chat, paywall entry points. */
@RunWith(RobolectricTestRunner::class)
class DialogsScreenTest {
    /**
     * Assigned during composition by rememberNavController, so it may be read only after
     * setContent has composed.
     */
    private lateinit var nav: NavHostController

    @After
    fun stop() {
        // Each test's Koin and Adapty state is cleared so the next test starts afresh.
        stopKoin()
        Adapty.resetForTest()
    }

    /** HomeViewModel's use cases as app/di/AppModuleDefinitions.kt defines them (not in the build yet). */
    private fun startHome(): ComponentActivity {
        // The modules are added to the global context that already exists. factory builds a new
        // use case on every get, each bound to the dispatcher given here.
        loadKoinModules(listOf(module {
            factory { ObserveCharactersUseCase(get(), Dispatchers.Default) }
            factory { ObserveChatsUseCase(get(), Dispatchers.Default) }
            factory { SetOnboardingShownUseCase(get(), Dispatchers.Default) }
            factory { ObserveUserCoinsUseCase(get(), Dispatchers.IO) }
            factory { ObserveChatSubscriptionUseCase(get(), Dispatchers.IO) }
            factory { AddPaywallArgsUseCase(get(), Dispatchers.Default) }
            factory { ObserveOfferCountdownUseCase(get(), Dispatchers.Default) }
            factory { GetAppSettingsUseCase(get(), Dispatchers.Default) }
            factory { ObserveAppSettingsUseCase(get(), Dispatchers.Default) }
            factory { GetRandomSeedUseCase(get(), Dispatchers.IO) }
        }, createViewModelModule()))
        // setup() brings the activity to the resumed state before content is set.
        return Robolectric.buildActivity(ComponentActivity::class.java).setup().get().apply {
            setContent {
                nav = rememberNavController()
                NavHost(nav, startDestination = "dialogs") {
                    composable("dialogs") { DialogsScreen(nav) }
                    // Empty destinations: reaching the route is the check, and nothing is drawn
                    // there.
                    composable("chat/{chat_id}") {}
                    composable("paywall/{uuid}") {}
                }
            }
        }
    }

    /** Idles the main looper and renders until [done]; every wait draws at least one frame. */
    private fun ComponentActivity.await(what: String, done: () -> Boolean) {
        // A 30-second deadline for the whole wait.
        val until = System.currentTimeMillis() + 30_000
        do {
            // The deadline is checked first, so a timeout reports the texts visible at that
            // moment.
            assertTrue("waited for $what: ${composeScreen!!.texts()}", System.currentTimeMillis() < until)
            // Runs the tasks queued on the main looper, which Robolectric does not run on its own.
            shadowOf(Looper.getMainLooper()).idle()
            // Draws a frame so texts() reflects the latest state.
            composeScreen!!.render()
            // Gives work on background dispatchers time to progress between polls.
            Thread.sleep(50)
        } while (!done())
    }

    /** The floating button switches between the chats list and the discover deck. */
    private fun ComponentActivity.toggle() = composeScreen!!.tap(316 * 3f, 756 * 3f)

    @Test
    fun tappingACharacterOpensItsNewChatWhichTheSocketBringsToTheList() = runBlocking {
        // The token is also used to query the server for the chat ID.
        val token = awaitIdentified().authToken
        // Starts listening for chat changes before the screen opens. runBlocking waits for its
        // children, so this job must be cancelled at the end for the test to finish.
        val socket = launch(Dispatchers.IO) { SubscribeChatsChangesUseCase(GlobalContext.get().get(), Dispatchers.IO)(Unit) }
        val activity = startHome()
        val screen = activity.composeScreen!!
        // The first toggle leaves the starting chats list for the deck that lists the server's
        // characters.
        activity.toggle()
        activity.await("the server's characters") { "Emily" in screen.texts() }
        screen.writePng(File("target/screens/home-discover.png"))

        assertTrue(screen.tapText("Emily"))
        activity.await("the chat route") { nav.currentDestination?.route == "chat/{chat_id}" }
        // Asks the server for Emily's chat ID, which must match the route's argument.
        val chatId = backendApi(ChatService::class.java, token).getCharacters().first { it.name == "Emily" }.chatId
        // read reads the chat_id string from the route's saved arguments.
        assertEquals(chatId.toString(), nav.currentBackStackEntry!!.arguments!!.read { getString("chat_id") })

        // Back on the home screen, the chat the server pushed over the socket is in the chats list.
        nav.popBackStack()
        activity.await("the home screen") { "Discover" in screen.texts() }
        activity.toggle()
        // The list must show the Chats header, Emily's name and her greeting.
        activity.await("the chat in the list") { screen.texts().containsAll(listOf("Chats", "Emily", GREETING)) }
        Thread.sleep(500)
        screen.writePng(File("target/screens/home-chats.png"))
        // Ends the socket job so runBlocking can return.
        socket.cancel()
    }

    /**
     * Waits for the paywall route, parses its uuid argument and returns the arguments stored under
     * it, or null when none are found.
     */
    private fun paywallArgs(activity: ComponentActivity): PaywallArgs? {
        activity.await("the paywall route") { nav.currentDestination?.route == "paywall/{uuid}" }
        val uuid = UUID.fromString(nav.currentBackStackEntry!!.arguments!!.read { getString("uuid") })
        return GlobalContext.get().get<PaywallArgsRepository>().getById(uuid)
    }

    @Test
    fun subscribeStoresThePaywallArgsUnderTheUuidOfTheRoute() {
        // Only identification needs a coroutine; the rest of the test runs on the test thread.
        runBlocking { awaitIdentified() }
        val activity = startHome()
        // Taps the subscribe button by its label.
        assertTrue(activity.composeScreen!!.tapText("Подписаться"))
        assertEquals(PaywallArgs.Subscription, paywallArgs(activity))
    }

    @Test
    fun aLockedPremiumCharacterOpensThePaywallForItInsteadOfAChat() {
        runBlocking { awaitIdentified() }
        val activity = startHome()
        activity.toggle()
        activity.await("the deck") { "Mila" in activity.composeScreen!!.texts() }
        assertTrue(activity.composeScreen!!.tapText("Mila"))
        // A locked character opens the paywall with its persona arguments instead of a chat.
        assertEquals(PaywallArgs.Persona(3, "Mila"), paywallArgs(activity))
    }

    companion object {
        /**
         * One backend server serves every test in the class.
         */
        @get:ClassRule
        @JvmStatic
        val backend = BackendServerRule()
        private val server get() = backend.server
        /**
         * The opening message expected in the chats list next to the character's name.
         */
        private const val GREETING = "Hi! I just closed the café. Tell me something good?"

    }
}
