/*
 * Drives the real MainActivity through Robolectric against a BackendServer that a ClassRule shares
 * across the class. start waits for the app to be identified, builds a plain or ACTION_VIEW
 * intent, sets the activity up and idles the main looper until Compose content exists; await and
 * settle then render until the wanted texts appear. Tests walk flows by tapping texts, pressing
 * back, typing, and passing deep links or navigation requests to the main view model, then check
 * texts or pixels. After each test the activity is torn down, the server's plan is set back to
 * BASIC, and Koin and Adapty are reset.
 */
package pear.artificialintelligence.presentation

import pear.artificialintelligence.BackendServerRule
import org.junit.ClassRule
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.ComposeScreen
import network.ChatService
import pear.artificialintelligence.data.model.chats.MessageTypeRaw
import pear.artificialintelligence.data.model.chats.SubscriptionPlan
import pear.artificialintelligence.data.model.chats.requests.CreateChatRequest
import pear.artificialintelligence.data.model.chats.requests.NewMessageRaw
import app.navigation2.AppNavigationManager
import app.navigation2.NavRequest
import app.paywall3.PaywallArgs
import app.settings.SettingsRepository
import app.usecase3.AddPaywallArgsUseCase
import com.adapty.Adapty
import java.io.ByteArrayInputStream
import java.io.File
import javax.imageio.ImageIO
import androidx.compose.ui.unit.dp
import theme.AppTheme
import model.valueOrNull
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.mp.KoinPlatform
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pear.artificialintelligence.awaitIdentified
import pear.artificialintelligence.awaitShown
import pear.artificialintelligence.settleFor

/**
 * MainActivity as the launcher starts it, against the backend stand-in. The first test is also the
 * README's start command: `-Dlink=pearapp://…` opens that deep link, and the screen goes to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Nullable, so stop can skip teardown when a test fails before any activity is launched.
     */
    private var controller: ActivityController<MainActivity>? = null

    /**
     * Waiting for identification first means the activity starts with a backend token already
     * stored.
     */
    private fun start(link: String?): ComposeScreen = runBlocking {
        awaitIdentified()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        // A link becomes an ACTION_VIEW intent carrying the link as its data, the shape a deep
        // link arrives in; without one this is a plain explicit start.
        if (link != null) intent.action = Intent.ACTION_VIEW
        link?.let { intent.data = Uri.parse(it) }
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val end = System.currentTimeMillis() + 20_000
        // The content may be set only after posted work runs, so the main looper is idled until
        // composeScreen exists or 20 s pass.
        while (controller!!.get().composeScreen == null) {
            check(System.currentTimeMillis() < end) { "no content" }
            shadowOf(Looper.getMainLooper()).idle()
        }
        controller!!.get().composeScreen!!
    }

    /**
     * Every wait in this class has a 30-second limit.
     */
    private fun await(screen: ComposeScreen, shown: (List<String>) -> Boolean) = screen.awaitShown(30_000, shown)

    private fun settle(screen: ComposeScreen, ms: Long) = screen.settleFor(ms)

    @After
    fun stop() {
        // The activity goes through pause, stop and destroy in lifecycle order before Koin is
        // stopped.
        controller?.pause()?.stop()?.destroy()
        // Sets the plan back to BASIC, since a test may raise it to PRO.
        runBlocking { server.subscribeForTest(SubscriptionPlan.BASIC) }
        stopKoin()
        Adapty.resetForTest()
    }

    @Test
    fun startShowsTheFirstScreenOrTheDeepLink() {
        // Without a -Dlink property getProperty returns null, and the activity starts without a
        // link.
        val screen = start(System.getProperty("link"))
        await(screen) { it.isNotEmpty() }
        val png = screen.writePng(File("target/screens/start.png"))
        println("The screen is in ${png.absolutePath}")
        assertTrue(screen.texts().toString(), screen.texts().isNotEmpty())
    }

    @Test
    fun theChatDeepLinkOpensTheChat() {
        val chatId = runBlocking {
            awaitIdentified()
            // The chat is created through the ChatService from the app's own Koin graph, after
            // identification.
            KoinPlatform.getKoin().get<ChatService>().createChat(CreateChatRequest(characterId = 1)).id!!
        }
        val screen = start("pearapp://chat_id=$chatId")
        // Matches when the greeting text appears anywhere inside one of the texts.
        await(screen) { texts -> texts.any { "Hi! I just closed the café." in it } }
    }

    @Test
    fun anAiUsageAssuranceRequestOpensItsDialogAndOkClosesIt() {
        val screen = start(null)
        await(screen) { it.isNotEmpty() }
        // Navigation is requested through the view model instead of a tap.
        controller!!.get().mainViewModel.navigate(NavRequest.AiUsageAssurance)
        await(screen) { "About AI characters" in it }
        screen.writePng(File("target/screens/ai-usage.png"))
        assertTrue(screen.tapText("OK"))
        await(screen) { "About AI characters" !in it }
    }

    @Test
    fun theNavigationHostStartsBelowItsTopPadding() {
        val screen = start(null)
        await(screen) { it.isNotEmpty() }
        // Replaces the activity's content with the navigation host alone, given a 100 dp top
        // padding.
        screen.setContent { AppTheme { AppNavigationManager(null, true, null, topPadding = 100.dp) } }
        await(screen) { "Chats" in it }
        // ushr 24 keeps the alpha byte of each ARGB pixel; every 10th pixel down column 540 must
        // be fully transparent.
        val image = ImageIO.read(ByteArrayInputStream(screen.renderPng()))
        // 100 dp at density 3: nothing is drawn in the top 300 px
        assertTrue((0 until 300 step 10).all { y -> image.getRGB(540, y) ushr 24 == 0 })
    }

    @Test
    fun anOnboardingLeftOnThePaywallEndsInThePremiumPartnersChat() {
        val screen = start(null)
        // Each entry is a regular expression matched against whole texts; "|" covers either label
        // of the first button, and for tapping the entry is split on "|" and each part tried until
        // one tap succeeds.
        val taps = listOf("Say hello|Create AI partner", "Shy, caring, smart", "night city walk", "Continue", "Friends", "Continue",
            "30-40", "Elegant", "Continue", "Choose", "Get my AI partner")
        for (tap in taps) {
            await(screen) { texts -> texts.any { Regex(tap).matches(it) } }
            assertTrue(tap, tap.split("|").any { screen.tapText(it) })
        }
        await(screen) { "Unlock all characters" in it }
        // Back on the paywall asks before closing; "Leave" then ends in the partner's chat, here
        // Mila's with her opening line.
        screen.pressBack()
        await(screen) { "Leave" in it }
        assertTrue(screen.tapText("Leave"))
        await(screen) { "Mila" in it && "The last set is over. Pour yourself something and talk to me." in it }
        screen.writePng(File("target/screens/onboarding-partner-chat.png"))
        screen.typeText("Do you play the saxophone?")
        assertTrue(screen.tapText("Send"))
        // The reply has to quote the word "saxophone" from the typed message.
        await(screen) { texts -> texts.any { "You ask about \"saxophone\"" in it } }
    }

    @Test
    fun everyRouteOfTheNavigationHostOpensItsScreen() {
        val (chatId, paywallId) = runBlocking {
            awaitIdentified()
            // The PRO plan makes the subscription status screen show a renewal; stop sets BASIC
            // again.
            server.subscribeForTest(SubscriptionPlan.PRO)
            val koin = KoinPlatform.getKoin()
            val chats = koin.get<ChatService>()
            val chatId = chats.createChat(CreateChatRequest(characterId = 1)).id!!
            // An image message, so the chat shows the photo that the last step opens.
            chats.sendMessage(chatId, NewMessageRaw("https://cdn.example/photos/sea.jpg", chatId, MessageTypeRaw.IMAGE))
            // Stores Subscription paywall arguments; the returned uuid goes into the paywall deep
            // link used later.
            chatId to koin.get<AddPaywallArgsUseCase>()(PaywallArgs.Subscription).valueOrNull()!!
        }
        val screen = start(null)
        val activity = controller!!.get()
        // The start screen shows one of these two labels.
        val continueLabel = "Create AI partner|Say hello"
        // Each step's screen, known by a text (a regular expression) that only it shows; dialogs open over the screen before.
        // Routes that declare no deep link are reached as the app reaches them (navigate(NavUri) matches declared links only).
        val steps = listOf<Pair<() -> Any, String>>(
            {} to continueLabel, // Screens.Onboarding, the start destination
            { screen.tapText("Create AI partner") || screen.tapText("Say hello") } to "How do you want me to act", // onboarding_quiz
            { screen.pressBack(); runBlocking { KoinPlatform.getKoin().get<SettingsRepository>().setSkipOnboardingForDeeplink(true) } } to continueLabel,
            { screen.tapText("Create AI partner") || screen.tapText("Say hello") } to "Chats", // Screens.Dialogs
            { screen.tapText("settings") } to "Contact us",
            { screen.tapText("Manage your subscription") } to "Renews on", // subscriptions_status, shown to a paid user
            { screen.pressBack() } to "Contact us",
            { screen.pressBack() } to "Chats",
            { screen.tapText("Emily") } to "Emily, 24", // profile/{character_id}
            { screen.tapText("Edit profile") } to "Reset", // profile_edit/{character_id}/{choose_avatar}
            { screen.tapText("Add from gallery") } to "Choose from gallery", // Screens.AttachmentDialog
            {
                screen.tapText("Choose from gallery")
                shadowOf(Looper.getMainLooper()).idle()
                // The gallery picker starts an activity for a result; the shadow hands over its
                // intent, and a RESULT_OK with a content URI is delivered back as if a photo had
                // been picked.
                val picker = shadowOf(activity).nextStartedActivityForResult.intent
                shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/picker/0/images/7")))
            } to "Use photo", // check_photo_dialog
            { activity.mainViewModel.navigate(NavRequest.DeepLink("pearapp://paywall/$paywallId")) } to "Go Premium",
            { activity.mainViewModel.navigate(NavRequest.AiUsageAssurance) } to "About AI characters",
            { activity.mainViewModel.navigate(NavRequest.DeepLink("pearapp://chat_id=$chatId")) } to "Attach a photo",
            { screen.tapText("Photo") } to "^photo$", // photo_screen/{photo_url}
        )
        // Each step acts, then waits until some text contains a match of its expression; since
        // partial matches count, "^photo$" is anchored so that only the whole text "photo"
        // matches.
        for ((step, text) in steps) {
            step()
            await(screen) { texts -> texts.any { Regex(text).containsMatchIn(it) } }
        }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val backend = BackendServerRule()
        private val server get() = backend.server
    }
}
