// Stand-in for coil.ImageLoader (Coil 2): hands on to a Coil 3 ImageLoader.
package coil

import android.content.Context
import coil.request.ImageRequest
import coil3.PlatformContext
import coil3.request.ImageResult
import coil3.request.crossfade

class ImageLoader internal constructor(val coil3: coil3.ImageLoader) {
    suspend fun execute(request: ImageRequest): ImageResult = coil3.execute(request.coil3)

    /**
     * Ignores context and builds on Coil 3's PlatformContext.INSTANCE; only decoders pass from
     * components.
     */
    class Builder(context: Context) {
        private val builder = coil3.ImageLoader.Builder(PlatformContext.INSTANCE)

        fun components(registry: ComponentRegistry) = apply {
            builder.components { registry.decoderFactories.forEach { add(it.toCoil3()) } }
        }

        fun crossfade(enable: Boolean) = apply { builder.crossfade(enable) }

        fun build() = ImageLoader(builder.build())
    }
}
