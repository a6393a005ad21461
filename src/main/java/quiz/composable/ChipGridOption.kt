/*
 * Shows a text-only answer chip for grid layouts. Its colors follow the selected flag, and a tap
 * calls onClick.
 */
package quiz.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import theme.AppTheme

@Composable
internal fun ChipGridOption(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    selected: Boolean,
) {
    val textStyle = AppTheme.typography.labelLarge

    val textColor = when (selected) {
        false -> AppTheme.colors.secondaryText
        true -> AppTheme.colors.primaryText
    }
    val backgroundColor = when (selected) {
        false -> AppTheme.colors.surface
        true -> AppTheme.colors.primary
    }

    // Background and click come before the padding, so the whole padded area is filled and
    // tappable. minLines = 4 keeps chips with short labels four lines tall, so cells in a grid
    // line up.
    Text(
        text = text,
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp)
            .padding(vertical = 14.dp),
        style = textStyle,
        color = textColor,
        textAlign = TextAlign.Center,
        minLines = 4,
    )
}
