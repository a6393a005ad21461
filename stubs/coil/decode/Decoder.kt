// Stand-in for coil.decode.Decoder / DecodeResult (Coil 2): hands on to Coil 3's decoders.
package coil.decode

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import coil3.ImageLoader
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Paint

class DecodeResult(val drawable: Drawable, val isSampled: Boolean)

fun interface Decoder {
    suspend fun decode(): DecodeResult?

    fun interface Factory {
        fun create(result: SourceFetchResult, options: Options, imageLoader: ImageLoader): Decoder?

        /** The Coil 3 factory that does this work. */
        fun toCoil3(): coil3.decode.Decoder.Factory = coil3.decode.Decoder.Factory { result, options, loader ->
            create(result, options, loader)?.let { decoder ->
                coil3.decode.Decoder {
                    decoder.decode()?.let { coil3.decode.DecodeResult(DrawableImage(it.drawable), it.isSampled) }
                }
            }
        }
    }
}

/** A decoded Android Drawable as a Coil 3 image; only a plain color can be drawn on the Skia canvas. */
private class DrawableImage(private val drawable: Drawable) : coil3.Image {
    override val size = 0L
    override val width get() = drawable.intrinsicWidth
    override val height get() = drawable.intrinsicHeight
    override val shareable = true

    override fun draw(canvas: Canvas) {
        // Drawables other than ColorDrawable draw nothing, so a decoded bitmap shows blank when
        // drawn here.
        if (drawable is ColorDrawable) canvas.drawPaint(Paint().apply { color = drawable.color })
    }
}
