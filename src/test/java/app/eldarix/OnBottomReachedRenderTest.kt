/*
 * Composes a three-row LazyColumn watched by OnBottomReached in a Robolectric activity. With every
 * row on screen, the callback must fire exactly once. The test also decodes the written PNG with
 * Skia to check that its width matches the screen's pixel width.
 */
package app.eldarix

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import org.jetbrains.skia.Image
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnBottomReachedRenderTest {

    @Test
    fun aShortListShownOnTheScreenReachesItsBottomOnce() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A plain captured counter, not state, so counting does not itself cause recomposition.
        var loads = 0
        activity.setContent {
            val state = rememberLazyListState()
            LazyColumn(state = state) { items(3) { Text("row $it") } }
            state.OnBottomReached(threshold = 1) { loads++ }
        }
        val screen = activity.composeScreen!!
        val png = screen.writePng(File("target/screens/on-bottom-reached.png"))

        // writePng returns the file it wrote, and its bytes are decoded back into an image.
        val image = Image.makeFromEncoded(png.readBytes())
        assertEquals(screen.widthPx, image.width)
        assertTrue("row 2" in screen.texts())
        // Exactly one call, so the callback does not repeat on later frames while the bottom stays
        // visible.
        assertEquals(1, loads)
    }
}
