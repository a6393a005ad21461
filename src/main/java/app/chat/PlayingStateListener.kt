/*
 * Mirrors the player's playing state into a Compose MutableState, so composables reading the flag
 * recompose when playback starts or stops.
 */
package app.chat

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

class PlayingStateListener(
  private val flag: MutableState<Boolean>,
) : Player.Listener {

  override fun onIsPlayingChanged(isPlaying: Boolean) {
    flag.applyFlag(isPlaying)
  }
}

private fun MutableState<Boolean>.applyFlag(isPlaying: Boolean) {
  value = isPlaying
}
