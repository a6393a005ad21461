// Stands in for Android Compose's Canvas(android.graphics.Canvas): draws into a desktop ImageBitmap, then onto the Android canvas as a Bitmap.
package androidx.compose.ui.graphics

import androidx.compose.ui.geometry.Rect

fun Canvas(c: android.graphics.Canvas): Canvas = PlatformCanvas(c, ImageBitmap(c.width, c.height))

/** Hands the drawn pixels to [target] each time the outermost save is restored. */
private class PlatformCanvas(
    private val target: android.graphics.Canvas,
    private val image: ImageBitmap,
    private val inner: Canvas = Canvas(image),
) : Canvas by inner {
    private var depth = 0

    override fun save() {
        depth++
        inner.save()
    }

    override fun saveLayer(bounds: Rect, paint: Paint) {
        depth++
        inner.saveLayer(bounds, paint)
    }

    // Only drawing inside a save/restore reaches target; Compose draws onto it directly.
    override fun restore() {
        inner.restore()
        if (--depth == 0) {
            val pixels = IntArray(image.width * image.height)
            image.readPixels(pixels)
            val bitmap = android.graphics.Bitmap.createBitmap(
                pixels, image.width, image.height, android.graphics.Bitmap.Config.ARGB_8888
            )
            target.drawBitmap(bitmap, 0f, 0f, null)
        }
    }
}
