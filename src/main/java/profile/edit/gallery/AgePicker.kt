/*
 * Shows a horizontal row of ages centred on a drawn highlight, where page p stands for age minAge
 * + p. The pager state holds the selection: one effect moves it to selectedAge, another reports
 * each change of currentPage through onChange, and each page reads it for its colour and its
 * click.
 */
package profile.edit.gallery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import theme.AppTheme
import kotlin.math.abs

@Composable
fun AgePicker(
    modifier: Modifier = Modifier,
    onChange: (Int) -> Unit,
    selectedAge: Int,
    minAge: Int,
    maxAge: Int,
) {
    val scope = rememberCoroutineScope()
    // Ages map one per page from minAge, and an inverted range gives an empty pager instead of a
    // negative count.
    val pageCount = (maxAge - minAge).coerceAtLeast(0)
    val pagerState = rememberPagerState { pageCount }

    LaunchedEffect(pagerState) {
        // Ages below minAge land on page 0, e.g. selectedAge 16 with minAge 18 gives 0, while 25
        // gives 7.
        val targetPage = selectedAge.coerceAtLeast(minAge) - minAge
        pagerState.scrollToPage(targetPage)
    }
    // snapshotFlow emits only when currentPage changes, so onChange fires per new page, e.g. page
    // 7 with minAge 18 reports 25.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collectLatest { page -> onChange(minAge + page) }
    }

    BoxWithConstraints(modifier) {
        // One fling can move the selection by no more than 20 ages.
        val fling = PagerDefaults.flingBehavior(
            state = pagerState,
            pagerSnapDistance = PagerSnapDistance.atMost(20),
        )
        val pageSize = 64.dp
        // Equal side padding keeps the current page in the middle, e.g. 360dp wide gives (360 -
        // 64) / 2 = 148dp per side.
        val contentPadding = (maxWidth - pageSize) / 2
        val highlight = AppTheme.colors.highlight

        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .drawBehind {
                    // Подложка под центральной страницей
                    val x = (size.width - pageSize.toPx()) / 2
                    // The rectangle is the same width as a page and horizontally centred, so it
                    // sits under whichever page is current.
                    translate(left = x) {
                        drawRoundRect(
                            color = highlight,
                            size = size.copy(width = pageSize.toPx()),
                            cornerRadius = CornerRadius(12.dp.toPx()),
                        )
                    }
                },
            contentPadding = PaddingValues(horizontal = contentPadding),
            pageSize = PageSize.Fixed(pageSize),
            beyondViewportPageCount = 10,
            flingBehavior = fling,
        ) { page ->
            val age = remember(page) { minAge + page }
            // Distance in pages from the live scroll position, e.g. currentPage 5 with offset 0.3
            // gives |5 - 6 + 0.3| = 0.7 for page 6.
            val distanceFromCenter = abs(pagerState.currentPage - page + pagerState.currentPageOffsetFraction)
            val textStyle = AppTheme.typography.title
            // The centred page gets the secondary colour and pages one or more away get primary,
            // blending in between.
            val color = lerp(
                start = AppTheme.colors.secondary,
                stop = AppTheme.colors.primary,
                fraction = distanceFromCenter.coerceIn(0f, 1f),
            )

            // Only pages other than the current one are clickable, and a click animates them into
            // the centre; the clip keeps the click feedback inside the rounded corners.
            Text(
                text = age.toString(),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(
                        enabled = page != pagerState.currentPage,
                        onClick = { scope.launch { pagerState.animateScrollToPage(page) } },
                    )
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                color = color,
                textAlign = TextAlign.Center,
                style = textStyle,
            )
        }
    }
}
