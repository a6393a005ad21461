/*
 * Lays out one filter chip per string in `chips`, wrapping onto new rows as width runs out, with 8
 * dp gaps between chips and between rows. Selection is not stored here: each chip asks
 * `selectedProvider` on every composition, and a click only passes the chip's string to
 * `onSelect`, so the caller must change its state for the chip to redraw as selected. Chips are
 * identified only by their text, so two equal strings share both their selected look and their
 * callback value, and an empty list draws an empty row.
 */
package app.eldarix

import theme.AppTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ChipDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FilterChip
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterialApi::class)
@Composable
internal fun SelectableChipsHub(
    modifier: Modifier = Modifier,
    onSelect: (String) -> Unit,
    chips: List<String>,
    selectedProvider: (String) -> Boolean
) {
    // `fillMaxWidth` is chained after the caller's modifier, so the row spans its parent's width
    // whatever the caller passes.
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Turning off minimum touch-target enforcement stops each chip being padded out to the
        // Material minimum size, keeping the visible gaps at 8 dp; the text's 44 dp minimum height
        // keeps chips tall enough to tap.
        CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
            chips.forEach { chip ->
                val selected = selectedProvider(chip)
                FilterChip(
                    modifier = Modifier,
                    selected = selected,
                    shape = RoundedCornerShape(12.dp),
                    colors = ChipDefaults.filterChipColors(
                        backgroundColor = AppTheme.colors.surface,
                        contentColor = AppTheme.colors.textPrimary,
                        selectedBackgroundColor = AppTheme.colors.selection,
                        selectedContentColor = Color.White
                    ),
                    onClick = {
                        onSelect(chip)
                    }
                ) {
                    val textStyle = AppTheme.typography.bodyMedium
                    Text(
                        text = chip,
                        modifier = Modifier
                            .heightIn(min = 44.dp)
                            .padding(horizontal = 4.dp, vertical = 12.dp),
                        style = textStyle
                    )
                }
            }
        }
    }
}
