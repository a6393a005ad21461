package app.chat

import Y1.C_2
import Y1.E_2
import logging.log
import logging.logError

class PlayerEventListener(
  private val onEnded: () -> Unit,
) : E_2.d_2 {
  override fun O(playbackState: Int) {
    super.O(playbackState)
    log { "player state $playbackState" }
    // State 4 is the only value that triggers onEnded; every other state is just logged.
    if (playbackState == 4) onEnded()
  }

  override fun f0(error: C_2) {
    super.f0(error)
    // Errors are logged only; onEnded is not called here, so a failed playback never reports an
    // end.
    logError(error) { "player error" }
  }
}
