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
    val positiveOffset = Offset(distance, 0.0f)
    private val negativeOffset = Offset(-distance, 0.0f)
    val zeroOffset = Offset(0.0f, 0.0f)
    val leftAnimatable = Animatable(0f)
    val rightAnimatable = Animatable(0f)
    val centerAnimatable = Animatable(0f)
    val fadeAnimatable = Animatable(0f)
    val pulseAnimatable = Animatable(0.8f)

    var onStart: () -> Unit = {}
    var onEnd: () -> Unit = {}
    var sizeLimit = 0f

    fun animateIn() {
        scope.launch {
            launch {
                centerAnimatable.animateTo(0f, animationSpec)
            }
            launch {
                leftAnimatable.animateTo(zeroOffset.x, animationSpec)
            }
            launch {
                rightAnimatable.animateTo(zeroOffset.y, animationSpec)
            }
            launch {
                fadeAnimatable.animateTo(0f, animationSpec)
            }
            launch {
                pulseAnimatable.animateTo(0.8f, animationSpec)
            }
        }
    }

    fun animateOut() {
        scope.launch {
            launch {
                leftAnimatable.animateTo(-distance, animationSpec)
                // This starts only after the left slide finishes, because both run one after the
                // other in the same coroutine.
                centerAnimatable.animateTo(1f, animationSpec)

                // Runs once both steps above have completed, before any value is snapped back, so
                // the callback still sees the final out position.
                onStart()

                // These snaps return every animatable to the same resting values animateIn
                // targets, ready for the next card.
                launch {
                    centerAnimatable.snapTo(0f)
                }
                launch {
                    leftAnimatable.snapTo(zeroOffset.x)
                }
                launch {
                    rightAnimatable.snapTo(0f)
                }
                launch {
                    fadeAnimatable.snapTo(0f)
                }
                launch {
                    pulseAnimatable.snapTo(0.8f)
                }
            }
            // Runs alongside the sequence above from the start, not after it.
            launch {
                pulseAnimatable.animateTo(1f, animationSpec)
            }
        }
    }

    fun animateReset() {
        scope.launch {
            launch {
                leftAnimatable.animateTo(distance, animationSpec)
                // Same ordering as animateOut, but the slide goes toward positive distance and
                // onEnd is called instead of onStart.
                centerAnimatable.animateTo(1f, animationSpec)

                onEnd()

                launch {
                    centerAnimatable.snapTo(0f)
                }
                launch {
                    leftAnimatable.snapTo(zeroOffset.x)
                }
                launch {
                    rightAnimatable.snapTo(0f)
                }
                launch {
                    pulseAnimatable.snapTo(0.8f)
                }
                launch {
                    fadeAnimatable.snapTo(0f)
                }
            }
            launch {
                pulseAnimatable.animateTo(1f, animationSpec)
            }
        }
    }

    // Maps the horizontal offset, capped at sizeLimit, onto the center progress.
    suspend fun settleCenter() {
        // The absolute value treats left and right swipes alike. For example, with sizeLimit 200,
        // an offset of -150 gives 0.75, and an offset of 300 is capped to give 1.
        val current = abs(leftAnimatable.value).coerceAtMost(sizeLimit)
        val tween = current / sizeLimit
        centerAnimatable.snapTo(tween)
    }
}
