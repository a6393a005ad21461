/*
 * Animates one split-flap card from currentText to nextText as flipProgress goes from 0 to 1.
 * Static halves lie underneath: the top one already shows the next text and the bottom one still
 * shows the current text. Below 0.5, a top flap with the current text folds down about its bottom
 * edge. From 0.5, a bottom flap with the next text swings from edge-on down to flat about its top
 * edge, covering the old bottom half.
 */
package timer

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/**
 * Used as the elevation of the static flaps, not as a gap between them.
 */
private val spacingVertical = 8.dp

@Composable
fun Flaps(currentText: String, nextText: String, flipProgress: Float) {
    Box(
        contentAlignment = Alignment.Center
    ) {
        Column(modifier = Modifier.align(Alignment.Center)) {
            Box {
                Flap(text = nextText, position = FlapPosition.TOP, elevation = spacingVertical)

                // First half of the flip: the upper flap folds down.
                if (flipProgress < 0.5f) {
                    // Rescales the first half of the flip to 0..1, so flipProgress 0.25 gives an
                    // angle of -45° and an elevation of 4dp.
                    val progress = flipProgress * 2
                    val flapFlipAngle = -90f * progress
                    val flippingFlapElevation = spacingVertical * progress

                    Flap(
                        text = currentText,
                        position = FlapPosition.TOP,
                        modifier = Modifier
                            .graphicsLayer(
                                rotationX = flapFlipAngle,
                                transformOrigin = TransformOrigin(
                                    pivotFractionX = 0.5f, pivotFractionY = 1f
                                )
                            ),
                        elevation = flippingFlapElevation
                    )
                }
            }

            Spacer(modifier = Modifier.height(2.dp))

            Box {
                Flap(text = currentText, position = FlapPosition.BOTTOM, elevation = spacingVertical)

                // Second half of the flip: the lower flap settles.
                if (flipProgress >= 0.5f) {
                    // A flipProgress of 0.5 gives 90°, edge-on like the end of the first half, so
                    // the flip stays continuous; 0.75 gives 45°.
                    val flapFlipAngle = 90f * (1f - flipProgress) * 2

                    Flap(
                        text = nextText, position = FlapPosition.BOTTOM, modifier = Modifier.graphicsLayer(
                            rotationX = flapFlipAngle,
                            transformOrigin = TransformOrigin(
                                pivotFractionX = 0.5f, pivotFractionY = 0.0f
                            )
                        )
                    )
                }
            }
        }
    }
}
