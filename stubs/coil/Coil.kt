// Stand-in for coil.Coil (Coil 2's singleton loader): hands on to Coil 3's SingletonImageLoader, so Coil 3's
// AsyncImage uses the same loader.
package coil

import android.content.Context
import coil3.PlatformContext
import coil3.SingletonImageLoader

object Coil {
    private var loader: ImageLoader? = null

    /**
     * The context is unused; Coil 2 asks the application's ImageLoaderFactory.
     */
    @JvmStatic
    @Synchronized
    fun imageLoader(context: Context): ImageLoader =
        loader ?: ImageLoader(SingletonImageLoader.get(PlatformContext.INSTANCE)).also { loader = it }

    @JvmStatic
    @Synchronized
    fun setImageLoader(imageLoader: ImageLoader) {
        loader = imageLoader
        SingletonImageLoader.setUnsafe(imageLoader.coil3)
    }
}
