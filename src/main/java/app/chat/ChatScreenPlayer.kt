/*
 * Binds an ExoPlayer to the composition and the current lifecycle owner, and reports playback
 * progress while it plays. A disposable effect keyed on the owner registers a player listener that
 * copies the playing state into a saveable flag, plus a lifecycle observer that forwards events to
 * handleLifecycleEvent. Disposing the effect detaches both and releases the player. While the flag
 * is true, a launched effect polls position and duration.
 */
package app.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

@Composable
fun initPlayer(
    exoPlayer: ExoPlayer,
    playWhenReady: Boolean = true,
    onProgressChange: (currentPosition: Long, totalDuration: Long) -> Unit,
) {
    val owner = rememberUpdatedState(LocalLifecycleOwner.current)
    var playingFlag = rememberSaveable { createBooleanState() }
    val savedFlag = rememberSaveable { rememberFlagState() }
    val unwrappedOwner = unwrapLifecycleOwner(owner)

    // Because the effect is keyed on the owner, a new owner disposes the old effect, which
    // releases exoPlayer. A released player can't be played again.
    DisposableEffect(unwrappedOwner) {
        observeLifecycle(exoPlayer, owner, playingFlag, playWhenReady, savedFlag)
    }

    // When the flag turns false, the LaunchedEffect leaves the composition and its coroutine is
    // cancelled, which ends the loop.
    if (getFlagValue(playingFlag)) {
        // Reports the playback progress ten times a second while playing.
        LaunchedEffect(Unit) {
            while (true) {
                // The duration is passed through unchanged, so callers may receive C.TIME_UNSET
                // before it is known.
                onProgressChange(exoPlayer.currentPosition, exoPlayer.duration)
                // One second divided by ten gives 100 ms between reports.
                delay(1.seconds / 10)
            }
        }
    }
}

private fun DisposableEffectScope.observeLifecycle(
    player: ExoPlayer,
    owner: State<LifecycleOwner>,
    playingFlag: MutableState<Boolean>,
    playWhenReady: Boolean,
    savedFlag: MutableState<Boolean>,
): DisposableEffectResult {
    val lifecycle = unwrapLifecycleOwner(owner).lifecycle
    val playingListener = PlayingStateListener(playingFlag)
    player.addListener(playingListener)
    val lifecycleObserver = LifecycleEventObserver { source, event ->
        handleLifecycleEvent(player, playWhenReady, savedFlag, source, event)
    }
    lifecycle.addObserver(lifecycleObserver)
    // Compose calls dispose on this result when the key changes or initPlayer leaves the
    // composition.
    return PlayerReleaseObserver(player, playingListener, lifecycle, lifecycleObserver)
}

private class PlayingStateListener(val isPlaying: MutableState<Boolean>) : Player.Listener {
    override fun onIsPlayingChanged(playing: Boolean) {
        isPlaying.value = playing
    }
}

private class PlayerReleaseObserver(
    private val player: ExoPlayer,
    private val playingListener: PlayingStateListener,
    private val lifecycle: Lifecycle,
    private val lifecycleObserver: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Both callbacks are removed before release, so no observer still points at a released player.
     */
    override fun dispose() {
        player.removeListener(playingListener)
        lifecycle.removeObserver(lifecycleObserver)
        player.release()
    }
}
