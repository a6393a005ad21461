package app.discover.cards

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

class SwipeAnimator(
    val scope: CoroutineScope,
    private val distance: Float,
    val animationSpec: AnimationSpec<Float>
) {
    private val visibleState = mutableStateOf(false)
    val rightOffset = Offset(distance, 0.0f)
    private val leftOffset = Offset(-distance, 0.0f)
    val centerOffset = Offset(0.0f, 0.0f)
    val offsetX = Animatable(0f)
    val offsetY = Animatable(0f)
    val progress = Animatable(0f)
    val rotation = Animatable(0f)
    val scale = Animatable(0.8f)

    var onSwipeLeft: () -> Unit = {}
    var onSwipeRight: () -> Unit = {}
    var threshold = 0f

    fun returnCenter() {
        scope.launch {
            launch {
                progress.animateTo(0f, animationSpec)
            }
            launch {
                offsetX.animateTo(centerOffset.x, animationSpec)
            }
            launch {
                offsetY.animateTo(centerOffset.y, animationSpec)
            }
            launch {
                rotation.animateTo(0f, animationSpec)
            }
            launch {
                scale.animateTo(0.8f, animationSpec)
            }
        }
    }

    fun swipeLeft() {
        scope.launch {
            launch {
                offsetX.animateTo(-distance, animationSpec)
                // This starts only after the left slide finishes, because both run one after the
                // other in the same coroutine.
                progress.animateTo(1f, animationSpec)

                // Runs once both steps above have completed, before any value is snapped back, so
                // the callback still sees the final out position.
                onSwipeLeft()

                // These snaps return every animatable to the same resting values returnCenter
                // targets, ready for the next card.
                launch {
                    progress.snapTo(0f)
                }
                launch {
                    offsetX.snapTo(centerOffset.x)
                }
                launch {
                    offsetY.snapTo(0f)
                }
                launch {
                    rotation.snapTo(0f)
                }
                launch {
                    scale.snapTo(0.8f)
                }
            }
            // Runs alongside the sequence above from the start, not after it.
            launch {
                scale.animateTo(1f, animationSpec)
            }
        }
    }

    fun swipeRight() {
        scope.launch {
            launch {
                offsetX.animateTo(distance, animationSpec)
                // Same ordering as swipeLeft, but the slide goes toward positive distance and
                // onSwipeRight is called instead of onSwipeLeft.
                progress.animateTo(1f, animationSpec)

                onSwipeRight()

                launch {
                    progress.snapTo(0f)
                }
                launch {
                    offsetX.snapTo(centerOffset.x)
                }
                launch {
                    offsetY.snapTo(0f)
                }
                launch {
                    scale.snapTo(0.8f)
                }
                launch {
                    rotation.snapTo(0f)
                }
            }
            launch {
                scale.animateTo(1f, animationSpec)
            }
        }
    }

    // Maps the horizontal offset, capped at threshold, onto the center progress.
    suspend fun updateProgress() {
        // The absolute value treats left and right swipes alike. For example, with threshold 200,
        // an offset of -150 gives 0.75, and an offset of 300 is capped to give 1.
        val current = abs(offsetX.value).coerceAtMost(threshold)
        val fraction = current / threshold
        progress.snapTo(fraction)
    }
}
