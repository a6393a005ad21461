// Stand-in for media3 common types under the app's shrunk names: C_2 PlaybackException, E_2.d_2 Player.Listener
// (O onPlaybackStateChanged, p0 onIsPlayingChanged, f0 onPlayerError), w_2 MediaItem (a fromUri).
package Y1

import androidx.media3.common.Player

class C_2(message: String?, cause: Throwable? = null) : Exception(message, cause)

interface E_2 {
    interface d_2 : Player.Listener {
        fun O(playbackState: Int) {}

        fun p0(isPlaying: Boolean) {}

        fun f0(error: C_2) {}

        override fun onPlaybackStateChanged(playbackState: Int) = O(playbackState)

        override fun onIsPlayingChanged(isPlaying: Boolean) = p0(isPlaying)

        override fun onPlayerError(error: C_2) = f0(error)
    }
}

class w_2 private constructor(val uri: String) {
    companion object {
        fun a(uri: String) = w_2(uri)
    }
}
