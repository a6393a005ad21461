/*
 * Drives OnboardingQuizScreen in a Robolectric activity against the class's backend server, screen
 * by screen, writing a PNG of each. startQuiz registers QuizViewModel in the running Koin,
 * optionally over a given FeaturesRepository and CharactersRepository, and hosts the quiz beside a
 * paywall route that shows the personaName of the PaywallArgs stored under its uuid. step waits
 * for a title, saves the picture and taps each given text once shown. The first test answers every
 * screen type and reads back what the server stored for the token; the second cuts the quiz to its
 * partner screens and checks the paywall gets a partner that was shown.
 */
package app.quiz

import pear.artificialintelligence.BackendServerRule
import org.junit.ClassRule
import androidx.activity.ComponentActivity
import androidx.activity.compose.ComposeScreen
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.characters.GetFreshCharactersUseCase
import app.chat.FlagUpdateUseCase
import app.onboarding.quiz.GetQuizConfigUseCase
import app.onboarding.settle
import app.usecase.GetAppSettingsUseCase
import app.usecase.SendQuizUseCase
import app.usecase3.AddPaywallArgsUseCase
import app.paywall2.CharactersRepository
import app.paywall2.PaywallArgsRepository
import network.ChatService
import app.paywall3.PaywallArgs
import androidx.savedstate.read
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.context.GlobalContext
import repository.FeaturesRepository
import java.util.UUID
import com.adapty.Adapty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pear.artificialintelligence.awaitIdentified
import theme.AppTheme
import java.io.File

/** The onboarding quiz: every screen type from the server's config, answered through to the submit. */
@RunWith(RobolectricTestRunner::class)
class OnboardingQuizRenderTest {

    @After
    fun stop() {
        stopKoin()
        Adapty.resetForTest()
    }

    private fun ComposeScreen.step(png: String, title: String, vararg taps: String) {
        // Unlike the start screen test, the title only has to be contained in some shown text.
        settle(title) { shown -> shown.any { title in it } }
        writePng(File("target/screens/quiz-$png.png"))
        // Each tap first waits for its own text; a false tapText fails the test with that text as
        // the message.
        taps.forEach { tap -> settle(tap) { shown -> shown.any { tap in it } }; assertTrue(tap, tapText(tap)) }
    }

    /** The quiz under its navigation host, its config and partners from the app's or the given repositories; the paywall shows the partner it was given. */
    private fun startQuiz(features: FeaturesRepository? = null, characters: CharactersRepository? = null): ComposeScreen {
        loadKoinModules(module {
            // A null features or characters argument falls back to the instance Koin already
            // holds.
            viewModel { QuizViewModel(GetQuizConfigUseCase(get(), Dispatchers.IO, features ?: get()), AddPaywallArgsUseCase(get(), Dispatchers.IO), GetFreshCharactersUseCase(characters ?: get(), Dispatchers.IO), GetAppSettingsUseCase(get(), Dispatchers.IO), FlagUpdateUseCase(get(), Dispatchers.IO), SendQuizUseCase(get(), Dispatchers.IO), get()) }
        })
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme {
                val nav = rememberNavController()
                NavHost(nav, startDestination = "onboarding_quiz") {
                    composable("onboarding_quiz") { OnboardingQuizScreen(nav) }
                    // The route argument is the uuid of PaywallArgs stored in
                    // PaywallArgsRepository; the cast fails the test if they are not the
                    // Onboarding kind.
                    composable("paywall/{uuid}") { entry ->
                        val uuid = UUID.fromString(entry.arguments!!.read { getString("uuid") })
                        Text("paywall for " + (GlobalContext.get().get<PaywallArgsRepository>().getById(uuid) as PaywallArgs.Onboarding).personaName)
                    }
                }
            }
        }
        return activity.composeScreen!!
    }

    @Test
    fun everyQuizScreenIsAnsweredAndTheAnswersReachTheServer() {
        // The token is what identifies this user's stored onboarding on the server at the end.
        val token = runBlocking { awaitIdentified() }.authToken!!
        val screen = startQuiz()

        screen.step("1-button-max-width", "How do you want me to act today?", "Shy, caring, smart")
        screen.step("2-chips", "How would you like to spend our date?")
        // No option is picked yet, so no Continue is shown and tapText returns false.
        assertFalse("an unanswered multi-select screen offers no Continue", screen.tapText("Continue"))
        screen.step("2-chips", "How would you like to spend our date?", "night city walk", "Continue")
        screen.step("3-chips-grid", "What are you looking for?")
        // Back from the third screen returns to the second with night city walk still selected, so
        // only Continue is tapped there.
        screen.pressBack()
        screen.step("2-chips-answered", "How would you like to spend our date?", "Continue")
        screen.step("3-chips-grid", "What are you looking for?", "Friends", "Continue")
        screen.step("4-chips-grid-image", "Choose your AI partner's age:", "30-40")
        screen.step("5-list-image", "Pick a style:", "Elegant")
        screen.step("6-sliders", "What should her character be like?", "Continue")
        screen.step("7-choose-partner", "We are ready! Meet your first one!", "Choose")
        screen.step("8-partner-loading", "Bringing your AI partner to life...")
        screen.step("9-partner-start", "Hi! Excited to explore your favourite topics!", "Get my AI partner")
        // The last tap ends on the paywall route, whose text starts with "paywall for ".
        screen.settle("paywall") { shown -> shown.any { it.startsWith("paywall for ") } }

        val sent = server.onboardingOf(token)!!
        // Each id of the first list must appear in the onboarding the server stored for this
        // token, and no id of the second list may.
        listOf("quiz1option2", "quiz2option2", "quiz3option3", "quiz4option2", "quiz5option2").forEach { assertTrue(sent, it in sent) }
        listOf("quiz1option1", "quiz2option1", "quiz4option1").forEach { assertFalse(sent, it in sent) }
    }

    @Test
    fun aPartnerTakenWithoutChoosingIsTheOneShownAndTheOneGivenToThePaywall() {
        runBlocking { awaitIdentified() }
        // The real features repository and chat service come from Koin and are wrapped by
        // delegation, so only the overridden calls differ.
        val real = GlobalContext.get().get<FeaturesRepository>()
        val chats = GlobalContext.get().get<ChatService>()
        val screen = startQuiz(
            // a quiz of the partner screens alone: no choose-partner screen selects one
            object : FeaturesRepository by real {
                override suspend fun fetchFeatures(): JsonObject {
                    val features = real.fetchFeatures()
                    val quiz = features.getValue("onboarding-quiz").jsonObject
                    val value = quiz.getValue("value").jsonObject
                    // Keeps only the screens whose type contains partner_; the three nested
                    // objects are rebuilt because JsonObject is read-only, and Map plus replaces
                    // the entry for its key.
                    val partnerScreens = value.getValue("quiz_screens").jsonArray.filter { "partner_" in it.jsonObject.getValue("type").jsonPrimitive.content }
                    return JsonObject(features + ("onboarding-quiz" to JsonObject(quiz + ("value" to JsonObject(value + ("quiz_screens" to JsonArray(partnerScreens)))))))
                }
            },
            // every character a girl, so there is more than one partner
            CharactersRepository(object : ChatService by chats {
                // Copies each character with characterVariant 2 and leaves the rest as the server
                // sent it.
                override suspend fun getCharacters() = chats.getCharacters().map { it.copy(characterVariant = 2) }
            }),
        )
        // The text waited for here is the button label itself, and nothing is tapped yet.
        screen.step("10-partner-start-unchosen", "Get my AI partner")
        // The texts shown before the tap, which the paywall's partner name is checked against.
        val shown = screen.texts()
        assertTrue(screen.tapText("Get my AI partner"))
        screen.settle("paywall") { texts -> texts.any { it.startsWith("paywall for ") } }
        val given = screen.texts().first { it.startsWith("paywall for ") }.removePrefix("paywall for ")
        // The paywall's persona name must be one of the texts the partner screen showed.
        assertTrue("$given not in $shown", given in shown)
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val backend = BackendServerRule()
        private val server get() = backend.server
    }
}
