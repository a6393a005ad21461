/*
 * Shows a text-only answer chip whose fill and text color follow the selected flag. Taps call
 * onClick, and the caller keeps the selection state.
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
import androidx.compose.ui.unit.dp
import theme.AppTheme

@Composable
internal fun ChipOption(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    selected: Boolean,
) {
    val textStyle = AppTheme.typography.bodyMedium

    val textColor = when (selected) {
        false -> AppTheme.colors.secondaryText
        true -> AppTheme.colors.primaryText
    }
    val backgroundColor = when (selected) {
        false -> AppTheme.colors.surface
        true -> AppTheme.colors.primary
    }

    // This chip uses the theme's medium shape and sets no minimum line count, so its height
    // follows the text. Clip comes before background and clickable so the fill and ripple stay
    // inside that shape.
    Text(
        text = text,
        modifier = modifier
            .clip(AppTheme.shapes.medium)
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp)
            .padding(vertical = 14.dp),
        style = textStyle,
        color = textColor,
        textAlign = TextAlign.Center,
    )
}
