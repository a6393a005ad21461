package clock

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** Minutes and seconds of a count of seconds. */
data class ClockDigits(val minutes: Int, val seconds: Int)

/** Splits seconds into minutes and seconds, e.g. 125 gives 2 and 5. */
fun clockDigits(seconds: Int) = ClockDigits(seconds / 60, seconds % 60)

/**
 * The clock's time in seconds, moving from the value shown to each new [value] over one second
 * (or along [animationSpec] when one is given), so a countdown passes through the fractions.
 */
@Composable
fun animateClock(animationSpec: AnimationSpec<Float>?, value: Int): State<Float> =
    animateFloatAsState(
        targetValue = value.toFloat(),
        animationSpec = animationSpec ?: tween(durationMillis = 1000, easing = LinearEasing),
        label = "clock",
    )
