/*
 * Draws a fixed-width horizontal progress bar on a Canvas. A translucent track spans the full
 * width, and a gradient segment runs from 0 to the clamped progress fraction. Both passes go
 * through drawBarSegment, which turns fractions into pixel x-positions, mirrors them for
 * right-to-left layouts, and keeps rounded or square caps inside the canvas. The track is drawn
 * first so the progress segment paints over it.
 */
package quiz.composable

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.ranges.coerceIn
import theme.AppTheme

private val indicatorWidth = 240.dp
private val indicatorHeight = ProgressIndicatorDefaults.StrokeWidth

@Composable
fun LinearGradientProgressIndicator(
    progress: Float,
    modifier: Modifier = Modifier,
    brush: Brush = Brush.horizontalGradient(
        listOf(AppTheme.colors.primary, AppTheme.colors.secondary)
    ),
    color: Color = AppTheme.colors.primary.copy(alpha = 0.24f),
    strokeCap: StrokeCap = StrokeCap.Butt
) {
    // Clamping keeps out-of-range input from drawing past the canvas and gives the semantics a
    // valid 0..1 value, so 1.3 becomes 1 and -0.2 becomes 0.
    val clampProgress = progress.coerceIn(0f, 1f)
    Canvas(
        modifier
            .progressSemantics(clampProgress)
            .size(indicatorWidth, indicatorHeight)
    ) {
        // The stroke uses the full canvas height, so the line fills the bar vertically.
        val strokeWidth = size.height
        drawTrack(
            color,
            strokeWidth,
            strokeCap
        )
        drawBarSegment(
            0f,
            clampProgress,
            brush,
            strokeWidth,
            strokeCap,
        )
    }
}

/**
 * A two-stop gradient of the same color acts as a solid brush, which lets the track reuse the
 * brush-based segment drawing.
 */
private fun DrawScope.drawTrack(color: Color, strokeWidth: Float, strokeCap: StrokeCap) {
    drawBarSegment(
        0f,
        1f,
        Brush.horizontalGradient(
            listOf(color, color)
        ),
        strokeWidth,
        strokeCap,
    )
}

private fun DrawScope.drawBarSegment(
    start: Float,
    end: Float,
    brush: Brush,
    strokeWidth: Float,
    strokeCap: StrokeCap,
) {
    val width = size.width
    val height = size.height
    // The line runs through the vertical center of the canvas
    val yOffset = height / 2
    val isLtr = layoutDirection == LayoutDirection.Ltr
    // In right-to-left layouts the fractions are mirrored. With start 0, end 0.25 and width 240,
    // barStart is 0.75 * 240 = 180 and barEnd is 240, so the bar grows from the right edge.
    val barStart = (if (isLtr) start else 1 - end) * width
    val barEnd = (if (isLtr) end else 1 - start) * width
    // Without room for the stroke caps the segment is drawn with the default butt cap
    if (strokeCap == StrokeCap.Butt || height > width) {
        drawLine(
            brush = brush,
            start = Offset(barStart, yOffset),
            end = Offset(barEnd, yOffset),
            strokeWidth = strokeWidth,
        )
    } else {
        // Keep the caps inside the canvas bounds
        val strokeCapOffset = strokeWidth / 2
        // A cap reaches half a stroke past each endpoint, so endpoints are pulled in by that much.
        // With width 240 and stroke 4, the range is 2..238.
        val coerceRange = strokeCapOffset..(width - strokeCapOffset)
        val coerceStart = barStart.coerceIn(coerceRange)
        val coerceEnd = barEnd.coerceIn(coerceRange)
        // A zero-length segment is skipped because a capped line of zero length can still paint
        // its cap.
        if (abs(end - start) > 0f) {
            drawLine(
                brush = brush,
                start = Offset(coerceStart, yOffset),
                end = Offset(coerceEnd, yOffset),
                strokeWidth = strokeWidth,
                cap = strokeCap
            )
        }
    }
}
