/*
 * Downloads images into Coil's disk cache ahead of use, without keeping them in memory or really
 * decoding them. preload builds one request per URL with createRequest and runs them all at once
 * on the app's shared Coil loader. It returns once all of them have completed.
 */
package app.preload

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import coil.Coil
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import logging.Logger

class ImagePreloader(private val appContext: Context) {

    /**
     * Lazy, so creating a preloader does not touch Coil until the first preload call.
     */
    private val imageLoader by lazy { Coil.imageLoader(appContext) }

    private val scope = CoroutineScope(Dispatchers.IO)
    private val channel = Channel<Job>(Channel.UNLIMITED)

    init {
        scope.launch(Dispatchers.Default) {
            for (preloadRequest in channel) {
                preloadRequest.join()
            }
        }
    }

    /**
     * With the memory cache disabled, preloaded images take no memory-cache space. The fetched
     * bytes are kept only on disk.
     */
    private fun createRequest(url: String): ImageRequest {
        return ImageRequest.Builder(appContext)
            .data(url)
            .memoryCachePolicy(CachePolicy.DISABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            // Decoding is skipped: only the download into the disk cache matters here.
            .decoderFactory { _, _, _ -> Decoder { DecodeResult(ColorDrawable(Color.BLACK), false) } }
            .build()
    }

    suspend fun preload(urls: Array<String>) {
        Logger.i { "RealImageLoader start caching: ${urls.toList()}" }
        // Waits for every async child before the completion log. An empty array yields no
        // requests, so both log lines are written back to back.
        coroutineScope {
            urls.map { url ->
                async { imageLoader.execute(createRequest(url)) }
            }.awaitAll()
        }
        Logger.i { "RealImageLoader complete caching: ${urls.toList()}" }
    }

}
