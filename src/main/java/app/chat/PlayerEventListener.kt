package app.chat

import Y1.C_2
import Y1.E_2
import androidx.media3.common.Player
import logging.log
import logging.logError

class PlayerEventListener(
  private val onEnded: () -> Unit,
) : E_2.d_2 {
  override fun O(playbackState: Int) {
    super.O(playbackState)
    log { "player state $playbackState" }
    // STATE_ENDED is the only state that triggers onEnded; every other state is just logged.
    if (playbackState == Player.STATE_ENDED) onEnded()
  }

  override fun f0(error: C_2) {
    super.f0(error)
    // Errors are logged only; onEnded is not called here, so a failed playback never reports an
    // end.
    logError(error) { "player error" }
  }
}
