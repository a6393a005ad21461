/*
 * Two small chat overlays: a floating button that scrolls the message list back to its newest
 * item, and a right-aligned caption with a spinner shown while a photo uploads. The scroll button
 * treats index 0 as the newest message, so it fits a list that starts from the newest item.
 */
package chat.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import pear.artificialintelligence.R
import theme.AppTheme

/** Shown once the newest messages are scrolled out of view; a tap scrolls back to them. */
@Composable
fun ScrollToBottomButton(scrollState: LazyListState) {
    // derivedStateOf recomposes only when the true/false result flips, not on every scroll change;
    // for example, scrolling from index 3 to 4 changes nothing, while reaching 0 hides the button.
    val isAway by remember { derivedStateOf { scrollState.firstVisibleItemIndex > 0 } }
    // The scope belongs to this composable, not to the button, so the animation keeps running
    // after reaching index 0 hides the button.
    val scope = rememberCoroutineScope()
    if (isAway) {
        FloatingActionButton(
            onClick = { scope.launch { scrollState.animateScrollToItem(0) } },
            modifier = Modifier.size(40.dp),
            backgroundColor = AppTheme.colors.surface,
        ) {
            Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "Newest messages", tint = AppTheme.colors.icon)
        }
    }
}

/** The photo the user sends, while it uploads. */
@Composable
fun UploadingIndicator() {
    // Arrangement.End with 8 dp spacing pushes the caption and the spinner to the right edge of
    // the row.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(R.string.chat_uploading_photo), color = AppTheme.colors.secondaryText, style = AppTheme.typography.caption)
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = AppTheme.colors.primary, strokeWidth = 2.dp)
    }
}
