/*
 * Draws a slider with two captions above it, one at each end, styled from the app theme. The
 * slider is controlled: it shows only the `value` it is given and reports drags through
 * `onValueChanged`, so the caller must store the new value and pass it back or the thumb stays
 * put.
 */
package app.eldarix

import theme.AppTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color

@Composable
internal fun LabeledSlider(
    labelLow: String,
    labelHigh: String,
    value: Float,
    onValueChanged: (Float) -> Unit,
    modifier: Modifier = Modifier
) {
    // Both captions share one style, the theme's body text recoloured to the primary text colour.
    val textStyle = AppTheme.typography.bodyMedium.copy(color = AppTheme.colors.textPrimary)

    Column(modifier = modifier) {
        // SpaceBetween pushes the low caption to the start edge and the high one to the end,
        // lining them up over the ends of the track.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(
                text = labelLow,
                modifier = Modifier.padding(horizontal = 8.dp),
                style = textStyle
            )
            Text(
                text = labelHigh,
                modifier = Modifier.padding(horizontal = 8.dp),
                style = textStyle
            )
        }

        // No valueRange or steps are given, so the Material defaults apply: a continuous range
        // from 0 to 1, which `value` should fall within.
        Slider(
            value = value,
            onValueChange = { onValueChanged(it) },
            modifier = Modifier.fillMaxWidth(),
            colors = SliderDefaults.colors(
                thumbColor = Color.White,
                activeTrackColor = AppTheme.colors.primary,
                inactiveTrackColor = AppTheme.colors.surface
            )
        )
    }
}
