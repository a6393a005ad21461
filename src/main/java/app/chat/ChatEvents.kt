/*
 * Turns chat actions into media playback, navigation, sharing and link opening, and ties an
 * ExoPlayer to lifecycle events. ChatEvents reruns its effect whenever the action changes and
 * sends each action to the player, the nav controller or the context. Play installs a new HLS
 * source on the shared player, and the remembered end listener reports completion through
 * onPlayerEnd. handleLifecycleEvent keeps a MutableState flag between ON_PAUSE and ON_RESUME, so a
 * pause must come before a resume can restart playback.
 */
package app.chat

import android.app.Activity
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavHostController
import app.navigation.navigateToDestination
import app.navigation.navigateWhenResumed
import app.navigation2.Routes
import app.settings2.openExternalLink
import androidx.media3.datasource.DefaultDataSource
import kotlinx.coroutines.launch
import androidx.media3.exoplayer.hls.HlsMediaSource
import pear.artificialintelligence.presentation.Screens.AttachmentDialog
import androidx.media3.common.MediaItem

// Pauses playback in the background and resumes it on return only if it was playing before.
private fun handleLifecycleEvent(
    event: Lifecycle.Event,
    player: ExoPlayer,
    playOnResume: Boolean,
    wasPlayingBeforePause: MutableState<Boolean>
) {

    when (event) {

        Lifecycle.Event.ON_PAUSE -> {

            // The playing state is read before playWhenReady is cleared; reading it afterwards
            // would report false and block the later resume.
            writeFlag(wasPlayingBeforePause, player.isPlaying)

            player.playWhenReady = false

        }

        Lifecycle.Event.ON_RESUME -> {

            // Both conditions are needed, so a player paused by the user stays paused on return
            // even when playOnResume is true.
            if (readFlag(wasPlayingBeforePause) && playOnResume) {

                player.playWhenReady = true

            }

        }

        Lifecycle.Event.ON_DESTROY -> {

            player.stop()

            // After release the player cannot be prepared again, so any later Play on the same
            // instance will not play.
            player.release()

        }

        else -> Unit

    }
}
@Composable
fun ChatEvents(
    action: ChatAction?,
    exoPlayer: ExoPlayer,
    snackbarHostState: SnackbarHostState,
    onPlayerEnd: () -> Unit,
    navController: NavHostController,
    onPurchaseResult: (productId: String?, voucherId: String?) -> Unit
) {
    val context = LocalContext.current
    // The cast throws ClassCastException if the composable is hosted outside an Activity context.
    val currentActivity = context as Activity
    val scope = rememberCoroutineScope()
    // One end listener for the screen: each Play registers this same listener again, not a new one.
    val endListener = remember { PlayerEventListener(onPlayerEnd) }

    // Keyed on action, so the effect restarts only when the action changes; an action equal to the
    // previous one does nothing.
    LaunchedEffect(action) {
        when (action) {
            is ChatAction.Play -> {
                val dataSourceFactory = DefaultDataSource.Factory(context)
                val hlsMediaSource = HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(action.url))

                exoPlayer.setMediaSource(hlsMediaSource)
                // Set before prepare so playback starts as soon as the HLS source is buffered.
                exoPlayer.playWhenReady = true
                exoPlayer.prepare()
                // Taken off before it is added, so the end listener is registered once however
                // many Play actions arrive.
                exoPlayer.removeListener(endListener)
                exoPlayer.addListener(endListener)
            }
            is ChatAction.Pause -> exoPlayer.pause()
            is ChatAction.Resume -> exoPlayer.play()
            is ChatAction.Stop -> exoPlayer.stop()
            is ChatAction.OpenFullScreenPhoto -> {
                navController.navigateToDestination(Routes.photoScreenRoute(action.url))
            }
            is ChatAction.Share -> {
                // Launched in the composition scope, not the effect's, so a new action cancelling
                // the effect does not cancel a share in progress.
                scope.launch {
                    ShareMediaLauncher(
                        action = action,
                        context = context,
                        uriForAttachment = { _, _ -> null }
                    )
                }
            }
            is ChatAction.ShowPaywall -> {
                // The UUID is passed to the route as its string form.
                navController.navigateToDestination(Routes.paywallRoute(action.uuid.toString()))
            }
            is ChatAction.OpenUrl -> {
               context.openExternalLink(action.url)
            }
            is ChatAction.ChooseAttachment-> {
                navController.navigateWhenResumed(AttachmentDialog(action.source))
            }
            is ChatAction.OpenProfile-> {
                navController.navigateToDestination(Routes.profileRoute(action.profileId))
            }
            is ChatAction.ShowEditPersonImage-> {
                navController.navigateToDestination(Routes.profileEditRoute(action.personId,true))
            }

            // A null action means nothing is pending.
            null -> {}
        }
    }
}

private fun unwrapLifecycleOwner(
lifecycleOwner: State<LifecycleOwner>,
): LifecycleOwner {
  // Reads the current owner at call time, so a later owner change needs another call.
  return lifecycleOwner.value
}

private fun createBooleanState(): MutableState<Boolean> {
  // Starts false, so a resume with no earlier pause never restarts playback.
  return mutableStateOf(false)
}
