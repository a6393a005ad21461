package app.chat

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

class PlayingStateListener(val isPlaying: MutableState<Boolean>) : Player.Listener {
    override fun onIsPlayingChanged(playing: Boolean) {
        // Mirrors every isPlaying change into the flag, both true and false.
        // Written from player callbacks; this drives the recomposition that starts or stops the
        // progress loop.
        isPlaying.value = playing
    }
}
