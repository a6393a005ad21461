package app.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.exoplayer.ExoPlayer

class PlayerReleaseObserver(
  private val player: ExoPlayer,
  private val listener: PlayingStateListener,
  private val lifecycle: Lifecycle,
  private val observer: LifecycleEventObserver,
) : DisposableEffectResult {

  /**
   * Detaches the playing listener and the lifecycle observer before the player is released, so no
   * callback reaches state of a composable that has left composition.
   */
  override fun dispose() {
    player.removeListener(listener)
    lifecycle.removeObserver(observer)
    // The player is released here, so once this effect is disposed (owner change or leaving
    // composition) the caller's ExoPlayer cannot be reused.
    player.release()
  }
}
