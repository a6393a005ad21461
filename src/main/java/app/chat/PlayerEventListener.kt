package app.chat

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import logging.log
import logging.logError

class PlayerEventListener(
  private val onEnded: () -> Unit,
) : Player.Listener {
  override fun onPlaybackStateChanged(playbackState: Int) {
    super.onPlaybackStateChanged(playbackState)
    log { "player state $playbackState" }
    // STATE_ENDED is the only state that triggers onEnded; every other state is just logged.
    if (playbackState == Player.STATE_ENDED) onEnded()
  }

  override fun onPlayerError(error: PlaybackException) {
    super.onPlayerError(error)
    // Errors are logged only; onEnded is not called here, so a failed playback never reports an
    // end.
    logError(error) { "player error" }
  }
}
