/*
 * Draws one bar per pager page in a single row and highlights the bar for the current page. The
 * bars share the row width equally, so each gets narrower as pageCount grows. A bar's color
 * animates whenever the current page changes.
 */
package quiz.composable

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppTheme

@Composable
internal fun GalleryPagerIndicator(
    modifier: Modifier = Modifier,
    pagerState: PagerState,
    activeColor: Color = AppTheme.colors.onBackground,
    inactiveColor: Color = AppTheme.colors.onBackground.copy(alpha = 0.3f),
    dotSize: Dp = 3.dp,
    spacing: Dp = 4.dp,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(dotSize),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // currentPage is read during composition, so the row recomposes when the pager moves to a
        // new page. Each bar then animates toward its new target color.
        repeat(pagerState.pageCount) { index ->
            val color by animateColorAsState(
                targetValue = if (index == pagerState.currentPage) activeColor else inactiveColor,
                label = "PartnerPhotoPagerIndicatorColor"
            )

            // weight(1f) splits the width left after spacing evenly. For example, 3 pages on a
            // 100dp row with 4dp spacing give bars of (100 - 8) / 3 ≈ 30.7dp each.
            Canvas(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                onDraw = {
                    drawRoundRect(
                        color = color,
                        cornerRadius = CornerRadius(size.width / 2)
                    )
                }
            )
        }
    }
}
