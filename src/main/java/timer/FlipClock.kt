/*
 * Shows a time value as a minutes section and a seconds section, using the fractional time from
 * animateClock to drive the flip. Each whole time value is paired with the value one lower, and a
 * section flips only while its own digits differ between the two.
 */
package timer

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import clock.animateClock
import clock.clockDigits
import kotlin.math.ceil

@Composable
public fun FlipClock(
    modifier: Modifier = Modifier,
    value: Int,
    delay: Long,
    textStyle: TextStyle = LocalTextStyle.current,
) {
    val time by animateClock(null, value)
    // Rounds up and measures the fraction left over. For example, time 65.3 gives currentTime 66,
    // next 65 and progress 0.7, which rises toward 1 as time falls to 65.
    val currentTime = ceil(time).toInt()
    val progress = currentTime - time
    val current = clockDigits(currentTime)
    val next = clockDigits(currentTime - 1)

    // Text inside each Flap picks up this style by default.
    CompositionLocalProvider(LocalTextStyle provides textStyle) {
        Row(
            modifier
        ) {
            // A section only flips when its value changes.
            FlapSection(
                currentValue = current.minutes,
                nextValue = next.minutes,
                timeProgress = if (current.minutes == next.minutes) 0f else progress,
            )

            Spacer(modifier = Modifier.width(16.dp))

            FlapSection(
                currentValue = current.seconds,
                nextValue = next.seconds,
                timeProgress = if (current.seconds == next.seconds) 0f else progress,
            )
        }
    }
}
