// Stand-in for androidx.media3.common.Player (AndroidX Media3): the player contract and its listener.
package androidx.media3.common

/**
 * Covers a small part of Media3's Player: no seeking, playlists or tracks.
 */
interface Player {
    interface Listener {
        fun onPlaybackStateChanged(playbackState: Int) {}

        fun onIsPlayingChanged(isPlaying: Boolean) {}

        fun onPlayerError(error: PlaybackException) {}
    }

    val isPlaying: Boolean
    var playWhenReady: Boolean
    val playbackState: Int
    val currentPosition: Long
    val duration: Long

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    fun prepare()

    fun play()

    fun pause()

    fun stop()

    fun release()

    companion object {
        const val STATE_IDLE = 1
        const val STATE_BUFFERING = 2
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}
