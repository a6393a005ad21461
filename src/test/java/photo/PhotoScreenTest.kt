/*
 * Opens PhotoScreen in a NavHost that is a Robolectric activity's content, reaching it from an
 * empty chat destination by a route built with Routes.photoScreenRoute. A tracker loaded into Koin
 * keeps event names, so the test can check the route argument, the shown text, the single view
 * event and the window's fullscreen flag. settle runs after each navigation so that async work
 * ends before the checks. The up-button tap must bring back chat and clear fullscreen.
 */
package photo

import pear.artificialintelligence.BackendServerRule
import org.junit.ClassRule
import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import android.os.Looper
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.ComposeScreen
import androidx.activity.compose.setContent
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.savedstate.read
import app.navigation2.Routes
import com.adapty.Adapty
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import theme.AppTheme
import java.io.File

/** The full-screen photo in the started app, opened by its route as the chat opens it. */
@RunWith(RobolectricTestRunner::class)
class PhotoScreenTest {

    @After
    fun stop() {
        // Stops the global Koin context, which drops the Analytics module the test loaded.
        stopKoin()
        Adapty.resetForTest()
    }

    /** Lets the main looper, image loading and navigation transitions run for about a second. */
    private fun settle(screen: ComposeScreen) = repeat(20) {
        // The sleep comes first so that work from other threads can post to the main looper. idle
        // then runs that work, and render draws the state that results.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        screen.render()
    }

    @Test
    fun thePhotoShowsFullScreenLogsItsViewAndTheUpButtonGoesBack() {
        val events = mutableListOf<String>()
        val tracker = object : AnalyticsTracker {
            // Only the event name is kept, so the check compares names in call order.
            override fun logEvent(event: AnalyticsEvent, properties: Map<String, Any>) { events += event.eventName }
            override fun setUserId(id: String) = Unit
            override fun setUserProperties(properties: Map<String, Any>) = Unit
            override fun setSessionProperties(properties: Map<String, Any>) = Unit
        }
        // The app's PhotoViewModel, over analytics that records.
        GlobalContext.get().loadModules(listOf(module { single { Analytics(listOf(tracker)) } }))
        // setup() takes the activity through create, start and resume before any content is set.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        lateinit var navController: NavHostController
        activity.setContent {
            navController = rememberNavController()
            AppTheme {
                NavHost(navController, startDestination = "chat") {
                    composable("chat") {}
                    // The check on the argument below shows that the whole URL, slashes and query
                    // included, survives the route.
                    composable("photo_screen/{photo_url}", arguments = listOf(navArgument("photo_url") { type = NavType.StringType })) {
                        PhotoScreen(navController, it.arguments?.read { getString("photo_url") }.orEmpty())
                    }
                }
            }
        }
        val screen = activity.composeScreen!!
        screen.render()
        navController.navigate(Routes.photoScreenRoute("https://cdn.example/photos/1.png?size=full"))
        settle(screen)
        screen.writePng(File("target/screens/photo.png"))

        assertEquals("https://cdn.example/photos/1.png?size=full", navController.currentBackStackEntry?.arguments?.read { getString("photo_url") })
        assertTrue("photo" in screen.texts())
        // Exactly one entry: the view is logged once, not again on each render during settle.
        assertEquals(listOf("full_screen_photo_view"), events)
        // This is a lambda so the flags are read again after going back.
        val fullscreen = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0 }
        assertTrue(fullscreen())

        // The up button: 44 dp square, 12 dp in from the top left corner, at density 3.
        screen.tap(102f, 102f)
        // The tap hit the button's centre, (12 + 44 / 2) dp × 3 = 102 px on each axis. Settling
        // lets the back navigation finish before the checks.
        settle(screen)
        assertEquals("chat", navController.currentDestination?.route)
        assertTrue(!fullscreen())
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val backend = BackendServerRule()
        private val server get() = backend.server
    }
}
