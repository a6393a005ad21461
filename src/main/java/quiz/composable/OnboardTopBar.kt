/*
 * Shows the onboarding header row: an up-navigation button, a rounded progress bar that fills the
 * remaining width, and a "position/total" caption. The position pair is read from the lambda on
 * each composition. The fraction is recomputed only when either number changes.
 */
package quiz.composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import theme.AppTheme
import app.eldarix.NavigationUpButton

@Composable
fun OnboardTopBar(
    positionProvider: () -> Pair<Int, Int>,
    onNavigationUpClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val (position, total) = positionProvider()
    // Position 3 of total 10 gives 0.3. The division happens in Float because position is
    // converted first.
    val progress = remember(position, total) {
        position.toFloat() / total
    }
    // Caller modifiers are chained after the full width and padding, so they act on the padded
    // content area.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .then(modifier),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NavigationUpButton(
            onClick = onNavigationUpClick,
        )
        // weight(1f) gives the bar all the width left between the button and the caption. The
        // horizontal padding separates it from both.
        LinearProgressIndicator(
            progress = progress,
            modifier = Modifier
                .height(8.dp)
                .padding(horizontal = 12.dp)
                .weight(1f),
            color = AppTheme.colors.progressBar,
            backgroundColor = AppTheme.colors.progressTrack,
            strokeCap = StrokeCap.Round,
        )
        Text(
            text = "$position/$total",
            modifier = Modifier.padding(horizontal = 8.dp),
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.caption,
        )
    }
}
