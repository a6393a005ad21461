package app.dragdrop

import android.graphics.Canvas
import android.graphics.Point
import android.view.View
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas as ComposeCanvas
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A [View.DragShadowBuilder] for drawing compose UI.
 */
class ComposeDragShadow(
    private val density: Density,
    private val size: Size,
    private val drawBlock: (DrawScope) -> Unit
) : View.DragShadowBuilder() {

    override fun onDrawShadow(canvas: Canvas) {
        // A new draw scope on each call, drawn onto the platform canvas for the shadow.
        val drawScope = CanvasDrawScope()
        val density = density
        // Always left-to-right, whatever the dragged element's direction.
        val layoutDirection = LayoutDirection.Ltr
        val composeCanvas = ComposeCanvas(canvas)

        drawScope.draw(density, layoutDirection, composeCanvas, size) {
            drawBlock(this)
        }
    }

    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        // Density that defines how logical dp units map to physical screen pixels.
        val density = density
        // Shadow size is simply the on screen bounds of the Compose UI element
        // being dragged.
        with(density) {
            // size is in pixels. toDp then roundToPx rounds it to whole pixels, e.g. 100.4f
            // becomes 100. The touch point below uses integer halves, so a width of 101 gives x =
            // 50.
            outShadowSize.set(
                size.width.toDp().roundToPx(),
                size.height.toDp().roundToPx()
            )
        }
        // Touch point sits in the center of the shadow
        outShadowTouchPoint.set(
            outShadowSize.x / 2,
            outShadowSize.y / 2
        )
    }
}
