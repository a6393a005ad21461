/*
 * Animates three 6 dp dots. An endlessly restarting float runs from 0 to 3 over 900 ms, and the
 * dot whose index equals the value's whole part is lit. The value is read through a delegated
 * State, so each animation frame recomposes the row with the new lit dot.
 */
package chat.composables

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import app.chat.PresenceState
import theme.AppTheme

/** Three dots that light up in turn while the character is typing, recording or sending a photo. */
@Composable
fun TypingIndicator(state: PresenceState, modifier: Modifier = Modifier) {
    // LinearEasing gives each dot an equal third of the cycle, 300 ms, and RepeatMode.Restart
    // jumps back to 0, so the lit dot runs 0, 1, 2, 0 rather than bouncing back.
    val phase by rememberInfiniteTransition(label = "typing").animateFloat(
        initialValue = 0f,
        targetValue = 3f,
        animationSpec = infiniteRepeatable(tween(900, easing = LinearEasing), RepeatMode.Restart),
        label = "dots",
    )
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // toInt truncates, e.g. a phase of 1.7 lights the middle dot; the other dots stay at 40%
        // alpha, so all three stay visible.
        repeat(3) { index ->
            val alpha = if (phase.toInt() == index) 1f else 0.4f
            Box(Modifier.size(6.dp).alpha(alpha).background(AppTheme.colors.textSecondary, CircleShape))
        }
    }
}
