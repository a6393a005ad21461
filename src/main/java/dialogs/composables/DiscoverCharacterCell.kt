/*
 * Draws a clickable character card for a discovery list, stacking a cropped avatar, a top strip
 * with view and like counts, and a bottom block with the name and interest chips. When isLocked is
 * true, a lock icon is drawn in the bottom-start corner and the chips are pushed right so the icon
 * does not cover them. Both counters run their numbers through formatCount, which shortens large
 * values with a k or m suffix, and then uppercase the result.
 */
package dialogs.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.eldarix.AppImage
import pear.artificialintelligence.R.drawable as AppIcons
import pear.artificialintelligence.presentation.brush.titleScrimBrush
import theme.AppTheme

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DiscoverCharacterCell(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    imageUrl: String,
    characterName: String,
    views: Long,
    likes: Long,
    interests: List<String>,
    isLocked: Boolean,
) {
    // The caller's modifier is applied first, then the card is given a fixed height of 268dp.
    Card(
        onClick = onClick,
        modifier = modifier.height(268.dp),
        shape = RoundedCornerShape(12.dp),
        contentColor = theme.AppTheme.colors.onBackground
    ) {
        // Box draws its children in order, so the avatar sits underneath, then the top strip and
        // the name block, and the lock icon is drawn last, on top.
        Box {
            AppImage.avatar(
                modifier = Modifier.fillMaxSize(),
                url = imageUrl,
                contentDescription = "Chapter avatar",
                contentScale = ContentScale.Crop
            )
            // This strip sits at the Box's default top-start position. Its gradient runs from 40%
            // black at the top to transparent, which keeps the counters readable over a bright
            // avatar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        brush = androidx.compose.ui.graphics.Brush.verticalGradient(
                            listOf(
                                androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.40f),
                                androidx.compose.ui.graphics.Color.Transparent
                            )
                        )
                    )
                    .padding(horizontal = 8.dp)
                    .padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ViewsCount(views = views)
                // The weighted spacer takes up all the free width, which pushes the likes pill
                // against the right edge and leaves views on the left.
                Spacer(modifier = Modifier.weight(1f))
                LikesCount(likes = likes)
            }
            // Character name + interests block
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(brush = titleScrimBrush)
                    .align(Alignment.BottomCenter)
                    .padding(top = 48.dp, start = 8.dp, end = 8.dp, bottom = 12.dp)
            ) {
                Text(
                    text = characterName,
                    style = theme.AppTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Leave room for the lock icon when locked
                val startPadding = if (isLocked) 40.dp else 0.dp
                FlowRowLike(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalSpacing = 4.dp,
                    verticalSpacing = 4.dp,
                    maxLines = 2,
                    startPadding = startPadding
                ) {
                    // Each interest becomes a chip with a 20% white background.
                    // RoundedCornerShape(50) sets each corner to 50 percent, so the chip ends are
                    // fully round.
                    interests.forEach { item ->
                        Text(
                            text = item,
                            modifier = Modifier
                                .background(
                                    color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.2f),
                                    shape = RoundedCornerShape(50)
                                )
                                .padding(horizontal = 6.dp)
                                .padding(bottom = 2.dp),
                            style = theme.AppTheme.typography.labelSmall
                        )
                    }
                }
            }
            // Lock icon at the bottom start corner
            if (isLocked) {
                // Color.Unspecified turns off tinting, so the lock drawable keeps its own colors.
                Icon(
                    painter = painterResource(AppIcons.lock),
                    contentDescription = "lock",
                    modifier = Modifier.align(Alignment.BottomStart).padding(8.dp).size(24.dp),
                    tint = androidx.compose.ui.graphics.Color.Unspecified
                )
            }
        }
    }
}

/**
 * Divides by 1000 until the value drops below 1000 or the last suffix, m, is reached. For example,
 * 1500 becomes 1.5 and then "1.5k", while 5,000,000,000 stops at index 2 as "5000m". Negative
 * numbers skip the loop.
 */
private fun formatCount(count: Long): String {
    var total = count.toDouble()
    var index = 0
    val units = arrayOf("", "k", "m")
    while (total >= 1000.0 && index < units.size - 1) {
        total /= 1000.0
        index++
    }
    // Values below 1000 are returned exactly as the integer string, with no suffix.
    return if (index == 0) {
        count.toString()
    } else {
        // Format with one decimal place, strip trailing zeros
        val raw = String.format("%.1f", total)
        // Zeros are trimmed first and then the separator, so "2.0" becomes "2." and then "2",
        // giving "2k". The comma covers locales where String.format uses a comma as the decimal
        // separator.
        val trimmed = raw.trimEnd('0').trimEnd('.', ',')
        "$trimmed${units[index]}"
    }
}

@Composable
private fun LikesCount(
    modifier: Modifier = Modifier,
    likes: Long
) {
    // Unlike ViewsCount, the likes counter sits inside a translucent pill-shaped background.
    Row(
        modifier = modifier
            .background(
                color = Color.White.copy(alpha = .12f),
                shape = RoundedCornerShape(50)
            )
            .padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(AppIcons.likes),
            contentDescription = "Likes icon",
            modifier = Modifier,
            tint = AppTheme.colors.onSurface
        )
        // Uppercasing turns the k and m suffixes into K and M, so 1500 is shown as "1.5K".
        val label = formatCount(likes).uppercase()
        // The text color is the current content color, here the card's onBackground, with the
        // current content alpha applied.
        Text(
            text = label,
            modifier = Modifier,
            color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
            style = AppTheme.typography.labelSmall,
        )

    }
}

@Composable
private fun ViewsCount(
    modifier: Modifier = Modifier,
    views: Long
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No tint is passed, so the icon is colored with the surrounding content color rather than
        // the onSurface tint used for likes.
        Icon(
            painter = painterResource(AppIcons.views),
            contentDescription = "Views Count",
            modifier = Modifier,
        )
        val label = formatCount(views).uppercase()
        Text(
            text = label,
            modifier = Modifier,
            color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
            style = AppTheme.typography.labelSmall,
        )
    }
}
