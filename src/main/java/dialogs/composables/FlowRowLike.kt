/*
 * Lays out caller-supplied children in a Compose FlowRow that wraps them onto new rows. Spacing
 * goes both between items and between rows, and the row count is capped, with the whole block
 * shifted in from the start edge.
 */
package dialogs.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Items laid out in rows that wrap, at most [maxLines] rows, each row starting [startPadding] in. */
@Composable
fun FlowRowLike(
    modifier: Modifier = Modifier,
    horizontalSpacing: Dp,
    verticalSpacing: Dp,
    maxLines: Int,
    startPadding: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    // The start padding is chained after the caller's modifier, so anything the caller sets, such
    // as a background, also covers the padded strip.
    FlowRow(
        modifier = modifier.padding(start = startPadding),
        horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
        verticalArrangement = Arrangement.spacedBy(verticalSpacing),
        maxLines = maxLines,
    ) {
        // Content is a plain composable lambda rather than a FlowRowScope receiver, so children
        // cannot use the row-scope modifiers.
        content()
    }
}
