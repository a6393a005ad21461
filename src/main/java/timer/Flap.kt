/*
 * Draws one half of a split-flap digit card. It is a 56×20dp surface filled with the theme surface
 * color, with the text centered and then shifted up or down so the matching half of the glyphs
 * lines up with the flap. Flaps stacks a TOP and a BOTTOM flap, and the elevation parameter lets a
 * moving flap sit above a static one.
 */
package timer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppTheme

private val flapWidth = 56.dp

/**
 * Each flap is this tall, and the text shift is half of it, 10dp.
 */
val flapOverlap = 20.dp

private val shapeTopHalf = RoundedCornerShape(
    topStart = 8.dp,
    topEnd = 8.dp,
    bottomStart = 0.dp,
    bottomEnd = 0.dp
)

private val shapeBottomHalf = RoundedCornerShape(
    topStart = 0.dp,
    topEnd = 0.dp,
    bottomStart = 8.dp,
    bottomEnd = 8.dp
)

@Composable
fun Flap(
    modifier: Modifier = Modifier,
    text: String,
    position: FlapPosition,
    elevation: Dp = 0.dp
) {
    // TOP rounds only its upper corners and BOTTOM only its lower ones, so a stacked pair reads as
    // one card with straight inner edges.
    val shape = when (position) {
        FlapPosition.TOP -> shapeTopHalf
        FlapPosition.BOTTOM -> shapeBottomHalf
    }
    Surface(
        modifier = modifier
            .size(flapWidth, flapOverlap),
        shape = shape,
        elevation = elevation

    ) {
        Box(
            // Applies background to the box, not the Text composable.
            modifier = Modifier.background(AppTheme.colors.surface),
            contentAlignment = Alignment.Center
        ) {
            // Shifts the text so that each half shows its own half of the digits.
            val modifier = Modifier
                .width(IntrinsicSize.Min)
                .height(IntrinsicSize.Min)
                .offset(y = if (position == FlapPosition.TOP) (flapOverlap / 2) else (flapOverlap / -2))
            // Adds an extra 2dp lift to both halves, so the text in TOP ends 8dp down and the text
            // in BOTTOM ends 12dp up.
            val textModifier = modifier.offset(y = (-2).dp)
            Text(
                text = text,
                modifier = textModifier
            )
        }
    }
}
