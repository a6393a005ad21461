/*
 * Draws a full-width gradient button with optional leading image, text and trailing icon, and can
 * surround it with three pulsing rounded outlines. Without showDots, GradientButton passes its
 * arguments straight to CustomButton. With showDots, a Box stacks a Canvas under the button. The
 * button writes its measured size into shared state from onGloballyPositioned, and the Canvas
 * reads that state to scale each outline from the button's bounds. animationBuilder gives each
 * outline its own looping scale and alpha, and the loops start at staggered times.
 */
package app.eldarix

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import theme.AppTheme
import pear.artificialintelligence.R as StringR
import pear.artificialintelligence.R as DrawableR

@Composable
fun GradientButton(
    modifier: Modifier = Modifier,
    text: String?,
    color: Color = AppTheme.colors.buttonContent,
    showDots: Boolean = false,
    showIcon: Boolean = false,
    icon: Painter? = null,
    onClicked: () -> Unit,
    enabled: Boolean = true
) {
    if (showDots) {
        // Starts at 0x0, so until the first layout reports a size every outline is drawn with zero
        // size. Writing this state from the layout callback makes the Canvas redraw with the real
        // bounds.
        var buttonSize by remember { mutableStateOf(IntSize(0, 0)) }
        // Start delays are index * 500 ms, so 0, 500 and 1000 ms within a 3000 ms cycle, which
        // spreads the rings apart. Each element comes from a composable call that remembers its
        // own transition, so the count must stay the same across recompositions.
        val dotAnimations = (0..2).map { index ->
            animationBuilder(index * (3000 / 6))
        }
        Box {
            val pulseColor = AppTheme.colors.buttonPulse
            // Pulsing outlines that grow from the button's bounds
            Canvas(modifier = Modifier.padding(horizontal = 12.dp).then(modifier)) {
                // Example: a 200x48 px button at scale 1.25 gives a 250x60 ring with topLeft (-25,
                // -6), which centres the ring on the button. The corner radius stays at half the
                // unscaled height (24 px).
                dotAnimations.forEach { (scale, alpha) ->
                    val scaledSize = buttonSize.toSize() * scale
                    drawRoundRect(
                        color = pulseColor,
                        topLeft = Offset.Zero - Offset(
                            (scaledSize.width - buttonSize.toSize().width) / 2f,
                            (scaledSize.height - buttonSize.toSize().height) / 2f
                        ),
                        size = scaledSize,
                        cornerRadius = CornerRadius(buttonSize.height / 2.0f, buttonSize.height / 2.0f),
                        style = Stroke(width = 2.dp.toPx()),
                        alpha = alpha
                    )
                }
            }
            // Declared after the Canvas, so it is drawn above the outlines. Both get a 12 dp
            // horizontal inset before the caller's modifier, which lines the Canvas origin up with
            // the button's top-left corner.
            CustomButton(
                modifier = modifier
                    .onGloballyPositioned {
                        // Size is stored only while the node is attached, so a detached layout
                        // cannot overwrite the last real measurement.
                        if (it.isAttached) {
                            buttonSize = it.size
                        }
                    },
                text = text,
                color = color,
                showIcon = showIcon,
                icon = icon,
                enabled = enabled,
                onClick = {
                    onClicked()
                }
            )
        }
    } else {
        CustomButton(
            modifier = modifier,
            text = text,
            color = color,
            showIcon = showIcon,
            icon = icon,
            enabled = enabled,
            onClick = onClicked
        )
    }
}

@Composable
fun animationBuilder(delay: Int): Pair<Float, Float> {
    // Every call makes a separate transition, so each ring animates on its own clock.
    val infiniteTransition = rememberInfiniteTransition(label = "")

    // Grows from 1x to 1.5x over 3000 ms. Restart makes it jump back to 1x instead of shrinking
    // back.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.5f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 3000
            ),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = StartOffset(delay)
        ),
        label = ""
    )

    // Fades from 0.8 to fully transparent. It starts 100 ms after the scale, so the fade lags the
    // growth slightly.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.8f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 3000
            ),
            repeatMode = RepeatMode.Restart,
            initialStartOffset = StartOffset(delay + 100)
        ),
        label = ""
    )

    // The pair is destructured in GradientButton as (scale, alpha).
    return scale to alpha
}

@Composable
private fun CustomButton(
    modifier: Modifier,
    text: String? = null,
    color: Color? = null,
    showIcon: Boolean,
    icon: Painter?,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // A disabled button is shown at half opacity. The alpha modifier applies this to the whole
    // button, gradient included.
    val disabledAlpha = if (enabled) 1f else 0.5f

    // Padding comes before the caller's modifier, so any size the caller sets applies inside the
    // 12 dp inset.
    val buttonModifier = Modifier
        .padding(horizontal = 12.dp)
        .alpha(disabledAlpha)
        .then(modifier)

    // The background is transparent so only the gradient Box shows through.
    val buttonColors = ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent
    )

    // Zero content padding lets the gradient Box fill the button edge to edge.
    Button(
        onClick = onClick,
        modifier = buttonModifier,
        enabled = enabled,
        shape = AppTheme.shapes.button,
        colors = buttonColors,
        contentPadding = PaddingValues(0.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(brush = AppTheme.gradients.button, shape = AppTheme.shapes.button),
            contentAlignment = Alignment.Center
        ) {
            Row {
                // The leading image depends only on icon being non-null. It does not depend on
                // showIcon.
                if (icon != null) {
                    Image(
                        painter = icon,
                        contentDescription = "",
                        colorFilter = ColorFilter.tint(color ?: Color.Unspecified)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
                // If no text is passed, use the default resource string
                Text(
                    text = text ?: stringResource(StringR.string.button_default_text),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = color ?: Color.Unspecified,
                    style = AppTheme.typography.button
                )
                // showIcon always draws the fixed drawable with the theme's tint. It ignores both
                // the icon and color parameters.
                if (showIcon) {
                    // Trailing icon
                    Icon(
                        painter = painterResource(DrawableR.drawable.ic_button_trailing),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp).align(Alignment.CenterVertically),
                        tint = AppTheme.colors.buttonIcon
                    )
                }
            }
        }
    }
}
