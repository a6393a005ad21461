// Stand-in for media3's HlsMediaSource (AndroidX Media3) and its Factory.
package androidx.media3.exoplayer.hls

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.MediaSource

class HlsMediaSource private constructor(override val mediaItem: MediaItem, val dataSourceFactory: Any) : MediaSource {
    class Factory(private val dataSourceFactory: Any) {
        fun createMediaSource(mediaItem: MediaItem) = HlsMediaSource(mediaItem, dataSourceFactory)
    }
}
