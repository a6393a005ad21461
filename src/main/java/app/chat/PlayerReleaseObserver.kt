package app.chat

import V.L_2
import androidx.lifecycle.k_2
import androidx.lifecycle.m_2
import androidx.media3.exoplayer.ExoPlayer

class PlayerReleaseObserver(
  private val player: ExoPlayer,
  private val listener: PlayingStateListener,
  private val lifecycle: k_2,
  private val observer: m_2,
) : L_2 {

  /**
   * Detaches the playing listener and the lifecycle observer; the player itself is not released
   * here.
   */
  override fun d() {
    player.A(listener)
    lifecycle.c(observer)
  }
}
