// Stand-in for media3's HlsMediaSource under the app's shrunk name m2.C_2: b_2 is its Factory (b createMediaSource).
package m2

import Y1.w_2
import androidx.media3.exoplayer.source.MediaSource

class C_2 private constructor(override val mediaItem: w_2, val dataSourceFactory: Any) : MediaSource {
    class b_2(private val dataSourceFactory: Any) {
        fun b(mediaItem: w_2) = C_2(mediaItem, dataSourceFactory)
    }
}
