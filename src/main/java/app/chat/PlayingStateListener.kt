package app.chat

import androidx.compose.runtime.MutableState
import Y1.E_2

class PlayingStateListener(
  private val flag: MutableState<Boolean>,
) : E_2.d_2 {

  override fun p0(isPlaying: Boolean) {
    // Mirrors every isPlaying change into the flag, both true and false.
    flag.applyFlag(isPlaying)
  }
}
