// Stands in for android.graphics.Canvas.drawTextOnPath reached through Android Compose's nativeCanvas: desktop's
// nativeCanvas is Skia's, so the text is drawn straight, centred on the top of the path's bounds.
package androidx.compose.ui.graphics

import android.graphics.RectF
import org.jetbrains.skia.Font
import org.jetbrains.skia.Paint as SkiaPaint

fun org.jetbrains.skia.Canvas.drawTextOnPath(
    text: String,
    path: android.graphics.Path,
    hOffset: Float,
    vOffset: Float,
    paint: android.graphics.Paint,
) {
    val bounds = RectF().also { path.computeBounds(it, true) }
    // Uses only the paint's text size and color.
    val font = Font(null, paint.textSize)
    val width = font.measureTextWidth(text)
    drawString(text, bounds.centerX() - width / 2 + hOffset, bounds.top + vOffset, font, SkiaPaint().apply { color = paint.color })
}
