// Stand-in for coil.decode.ImageDecoderDecoder / GifDecoder (Coil 2, Android image decoders): hand on to Coil 3's Skia decoder.
package coil.decode

import coil3.ImageLoader
import coil3.decode.SkiaImageDecoder
import coil3.fetch.SourceFetchResult
import coil3.request.Options

class ImageDecoderDecoder private constructor() {
    class Factory : Decoder.Factory by SkiaDecoding
}

class GifDecoder private constructor() {
    class Factory : Decoder.Factory by SkiaDecoding
}

private object SkiaDecoding : Decoder.Factory {
    /**
     * create always gives null here, unlike Coil 2, whose factories return a decoder; only toCoil3
     * decodes.
     */
    override fun create(result: SourceFetchResult, options: Options, imageLoader: ImageLoader): Decoder? = null

    override fun toCoil3(): coil3.decode.Decoder.Factory = SkiaImageDecoder.Factory()
}
