// Stand-in for androidx.media3.exoplayer.ExoPlayer (AndroidX Media3; a device player): plays nothing, but keeps the
// play/pause state and the position as time passes, and tells the listeners.
package androidx.media3.exoplayer

import android.content.Context
import androidx.media3.common.Player
import androidx.media3.exoplayer.source.MediaSource

interface ExoPlayer : Player {
    fun setMediaSource(mediaSource: MediaSource)

    class Builder(private val context: Context) {
        // Ignores context and gives a player that decodes nothing.
        fun build(): ExoPlayer = PlainPlayer()
    }
}

/** Position runs with the clock while playing; the duration is unknown (no media is decoded). */
private class PlainPlayer : ExoPlayer {
    private val listeners = LinkedHashSet<Player.Listener>()
    private var positionAtStart = 0L
    private var startedAt = -1L
    private var released = false

    override var playbackState = Player.STATE_IDLE
        private set
    override var playWhenReady = false
        set(value) = changing { field = value }
    override val isPlaying get() = playWhenReady && playbackState == Player.STATE_READY
    /**
     * Always C.TIME_UNSET, where ExoPlayer reports the media's length once known.
     */
    override val duration = C_TIME_UNSET
    override val currentPosition get() =
        positionAtStart + if (startedAt >= 0) System.currentTimeMillis() - startedAt else 0

    /** A new source starts from its beginning. */
    override fun setMediaSource(mediaSource: MediaSource) = changing { positionAtStart = 0 }

    override fun addListener(listener: Player.Listener) {
        if (!released) listeners += listener
    }

    override fun removeListener(listener: Player.Listener) {
        listeners -= listener
    }

    /**
     * Jumps straight from IDLE to READY and never reaches BUFFERING or ENDED, unlike ExoPlayer,
     * which reaches READY only after loading media.
     */
    override fun prepare() = changing { if (playbackState == Player.STATE_IDLE) playbackState = Player.STATE_READY }

    override fun play() {
        playWhenReady = true
    }

    override fun pause() {
        playWhenReady = false
    }

    override fun stop() = changing {
        playbackState = Player.STATE_IDLE
        positionAtStart = 0
    }

    override fun release() {
        stop()
        listeners.clear()
        released = true
    }

    private fun changing(change: () -> Unit) {
        val wasPlaying = isPlaying
        val oldState = playbackState
        if (wasPlaying) positionAtStart = currentPosition
        change()
        startedAt = if (isPlaying) System.currentTimeMillis() else -1
        if (playbackState != oldState) listeners.toList().forEach { it.onPlaybackStateChanged(playbackState) }
        if (isPlaying != wasPlaying) listeners.toList().forEach { it.onIsPlayingChanged(isPlaying) }
    }

    private companion object {
        const val C_TIME_UNSET = Long.MIN_VALUE + 1
    }
}
