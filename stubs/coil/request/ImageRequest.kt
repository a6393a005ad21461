// Stand-in for coil.request.ImageRequest / CachePolicy (Coil 2): hands on to Coil 3's request.
package coil.request

import android.content.Context
import coil.decode.Decoder
import coil3.PlatformContext
import coil3.request.ImageRequest as Coil3Request

typealias CachePolicy = coil3.request.CachePolicy

class ImageRequest private constructor(val coil3: Coil3Request) {
    /**
     * Ignores context and uses PlatformContext.INSTANCE, and offers only these four of Coil 2's
     * options.
     */
    class Builder(context: Context) {
        private val builder = Coil3Request.Builder(PlatformContext.INSTANCE)

        fun data(data: Any?) = apply { builder.data(data) }

        fun memoryCachePolicy(policy: CachePolicy) = apply { builder.memoryCachePolicy(policy) }

        fun diskCachePolicy(policy: CachePolicy) = apply { builder.diskCachePolicy(policy) }

        fun decoderFactory(factory: Decoder.Factory) = apply { builder.decoderFactory(factory.toCoil3()) }

        fun build() = ImageRequest(builder.build())
    }
}
