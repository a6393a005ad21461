/*
 * Renders the onboarding start screen in a Robolectric activity against the class's backend server
 * and checks where its button leads. showStartScreen registers the view model in the running Koin,
 * fetches the start screen params, and hosts OnboardingScreen in a NavHost whose other
 * destinations are bare texts. It then waits with settle until the params title is shown. Each
 * test taps the params button label and settles on the text of the destination it expects. The
 * After hook stops Koin and resets Adapty so the next test starts without either.
 */
package app.onboarding

import pear.artificialintelligence.BackendServerRule
import org.junit.ClassRule
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.ComposeScreen
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.onboarding.quiz.GetQuizConfigUseCase
import app.settings.SettingsRepository
import app.usecase.ObserveAppSettingsUseCase
import app.usecase3.AddPaywallArgsUseCase
import com.adapty.Adapty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pear.artificialintelligence.awaitIdentified
import pear.artificialintelligence.presentation.Screens
import theme.AppTheme
import java.io.File

/** Settles the screen: runs the main looper and renders until [until] holds for what is shown. */
fun ComposeScreen.settle(what: String, until: (List<String>) -> Boolean) {
    // Wall-clock deadline of 15 seconds; the check below throws IllegalStateException with the
    // label and the texts then shown, so a screen that never settles fails the test instead of
    // hanging it.
    val end = System.currentTimeMillis() + 15_000
    // Each round runs what is queued on the main looper, then sleeps 30 ms so work on other
    // threads can post its results.
    while (!until(texts())) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(30)
        check(System.currentTimeMillis() < end) { "$what: ${texts()}" }
    }
    // Once the condition first holds, 20 more rounds of idling, rendering and 20 ms sleeps (at
    // least 400 ms) let the following frames be drawn before the caller reads or taps.
    repeat(20) { shadowOf(Looper.getMainLooper()).idle(); render(); Thread.sleep(20) }
}

/** The onboarding start screen with the start screen the features API gives the user. */
@RunWith(RobolectricTestRunner::class)
class OnboardingScreenRenderTest {

    @After
    fun stop() {
        stopKoin()
        Adapty.resetForTest()
    }

    private fun showStartScreen(): Pair<ComposeScreen, app.navigation2.OnboardingParams> {
        runBlocking { awaitIdentified() }
        loadKoinModules(module {
            viewModel { OnboardingViewModel(get(), GetQuizConfigUseCase(get(), Dispatchers.IO, get()), AddPaywallArgsUseCase(get(), Dispatchers.IO), ObserveAppSettingsUseCase(get(), Dispatchers.IO), get()) }
        })
        val params = runBlocking { GlobalContext.get().get<GetOnboardingStartScreenUseCase>().fetchOnboardingStartScreen().getOrThrow() }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            AppTheme {
                val nav = rememberNavController()
                NavHost(nav, startDestination = Screens.Onboarding) {
                    composable<Screens.Onboarding> { OnboardingScreen(nav, params) }
                    composable("onboarding_quiz") { Text("quiz") }
                    composable<Screens.Dialogs> { Text("dialogs") }
                }
            }
        }
        val screen = activity.composeScreen!!
        // `in` on the list needs one shown text equal to the whole title, not merely containing
        // it.
        screen.settle("start screen") { params.title!! in it }
        return screen to params
    }

    @Test
    fun theUsersStartScreenIsShownAndItsButtonOpensTheQuiz() {
        val (screen, params) = showStartScreen()
        screen.writePng(File("target/screens/onboarding-start-${params.id}.png"))

        assertTrue(screen.tapText(params.buttonLabel!!))
        screen.settle("quiz") { "quiz" in it }
    }

    @Test
    fun aUserComingFromADeepLinkSkipsTheQuiz() {
        val (screen, params) = showStartScreen()
        runBlocking { GlobalContext.get().get<SettingsRepository>().setSkipOnboardingForDeeplink(true) }
        // The predicate holds at once, so only the 20 trailing rounds run, giving the screen time
        // to take in the changed setting before the tap.
        screen.settle("settings read") { true }

        assertTrue(screen.tapText(params.buttonLabel!!))
        screen.settle("dialogs") { "dialogs" in it }
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val backend = BackendServerRule()
        private val server get() = backend.server
    }
}
