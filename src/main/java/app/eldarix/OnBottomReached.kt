/*
 * Calls `onLoadMore` when a lazy list shows an item within `threshold` items of its end. A derived
 * state turns layout info into one Boolean that a snapshot flow collects, so the callback runs
 * each time that Boolean turns true, not on every scroll frame.
 */
package app.eldarix

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow

@Composable
internal fun LazyListState.OnBottomReached(
    threshold: Int = 0,
    onLoadMore: () -> Unit
) {
    require(threshold >= 0) { "threshold cannot be negative, but was $threshold" }

    // derivedStateOf is re-read on each layout change but notifies readers only when the result
    // flips.
    val isReached = remember { derivedStateOf { isNearBottom(this, threshold) } }

    LaunchedEffect(isReached) {
        snapshotFlow { isReached.value }.collect { reached ->
            if (reached) onLoadMore()
        }
    }
}

// True when the last visible item lies within `threshold` items of the end of the list.
private fun isNearBottom(
    lazyListState: LazyListState,
    threshold: Int
): Boolean {
    val last =
        lazyListState.layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
    // Example: 20 items with threshold 2 gives 20 - 1 - 2 = 17, so the check passes once index 17
    // or later is visible.
    return lazyListState.layoutInfo.totalItemsCount > 0 &&
        last.index >= lazyListState.layoutInfo.totalItemsCount - 1 - threshold
}
