package app.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.exoplayer.ExoPlayer

class PlayerReleaseObserver(
    private val player: ExoPlayer,
    private val playingListener: PlayingStateListener,
    private val lifecycle: Lifecycle,
    private val lifecycleObserver: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Listeners are detached before release so no callback reaches state of a composable that
        // has left composition.
        player.removeListener(playingListener)
        lifecycle.removeObserver(lifecycleObserver)
        // The player is released here, so once this effect is disposed (owner change or leaving
        // composition) the caller's ExoPlayer cannot be reused.
        player.release()
    }
}
