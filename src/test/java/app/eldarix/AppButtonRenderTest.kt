/*
 * Composes a button of every ButtonVariant and a LabeledSlider inside AppTheme in a Robolectric
 * activity, then writes the screen to a PNG. Taps are driven through the composeScreen helper.
 * Tapping each label must record its variant in enum order, and a tap near the slider's right end
 * must raise the value above 0.8. The slider's bounds come from layout, so the tap point follows
 * wherever the column places it.
 */
package app.eldarix

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import theme.AppTheme
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppButtonRenderTest {

    @Test
    fun everyButtonVariantTakesItsTapAndTheLabeledSliderMovesWhereTapped() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Records variants in the order their onClick runs, then is compared with the entries
        // list.
        val tapped = mutableListOf<ButtonVariant>()
        // Compose state, so the slider recomposes with the value its callback sets. It starts at
        // 0.2, so a value above 0.8 can only come from the tap.
        var value by mutableFloatStateOf(0.2f)
        // Set in root pixels by onGloballyPositioned, and stays Rect.Zero until layout has run.
        var sliderBounds = Rect.Zero
        activity.setContent {
            AppTheme {
                Column(
                    Modifier.fillMaxSize().background(AppTheme.colors.background).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    ButtonVariant.entries.forEach { variant ->
                        AppButton(onClick = { tapped += variant }, style = variant) { Text(variant.name) }
                    }
                    LabeledSlider("Shy", "Bold", value, { value = it },
                        Modifier.onGloballyPositioned { sliderBounds = it.boundsInRoot() })
                }
            }
        }
        // The !! throws if the activity has no compose screen after setContent.
        val screen = activity.composeScreen!!
        // The image is written before the assertions, so it exists even when one of them fails.
        screen.writePng(File("target/screens/app-buttons.png"))

        assertTrue(screen.texts().containsAll(ButtonVariant.entries.map { it.name } + listOf("Shy", "Bold")))
        // tapText returns whether a matching text was found and tapped, and every label must
        // succeed.
        ButtonVariant.entries.forEach { assertTrue(screen.tapText(it.name)) }
        // The labels are tapped in entries order, so the recorded list must equal entries exactly.
        assertEquals(ButtonVariant.entries, tapped)
        // The slider is the lower 48 dp of the labeled slider; a tap near its right end sets a high value.
        screen.tap(sliderBounds.left + sliderBounds.width * 0.9f, sliderBounds.bottom - 24 * screen.density.density)
        // For example, at a density of 3 the tap lands 72 px above the slider's bottom, at 90% of
        // its width.
        assertTrue("value $value", value > 0.8f)
    }
}
