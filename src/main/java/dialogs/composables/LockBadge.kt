/*
 * Draws a small lock badge whose look depends on the app-wide badge setting in
 * AppEnvironment.ItemHolder.INSTANCE, not on the caller. LargeLockBadge and MediumLockBadge only
 * fix a LockBadgeStyle and pass it to LockBadge. LockBadge then picks a lock icon on a circle or
 * an uppercased text label on a rounded pill, both filled with the primary brush. Style changes
 * only the text label's typography and padding.
 */
package dialogs.composables

import ui.catalog.AppEnvironment
import ui.catalog.AppEnvironment.ItemHolder.Badge as LockVariant
import pear.artificialintelligence.R.string as Strings
import pear.artificialintelligence.R.drawable as AppIcons
import theme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun LargeLockBadge(
    modifier: Modifier = Modifier
) {
    LockBadge(
        modifier = modifier,
        style = LockBadgeStyle.LARGE
    )
}

@Composable
fun LockBadge(
    modifier: Modifier = Modifier,
    style: LockBadgeStyle
) {
    // The variant is read again on each composition, so a change to the setting switches every
    // badge between icon and text.
    when (AppEnvironment.ItemHolder.INSTANCE.badge) {
        LockVariant.ICON_LOCK -> LockBadgeIconLock(
            modifier = modifier,
            style = style
        )
        LockVariant.TEXT_PRO -> LockBadgeTextPro(
            modifier = modifier,
            style = style
        )
    }
}

/**
 * style is never read here, so large and medium badges draw the same icon; the annotation only
 * silences the unused-parameter warning.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
private fun LockBadgeIconLock(
    modifier: Modifier = Modifier,
    style: LockBadgeStyle
) {
    // clip comes before background so the brush fill is cut to the circle instead of filling the
    // icon's square bounds.
    Icon(
        painter = painterResource(AppIcons.lock),
        contentDescription = "lock",
        modifier = modifier
            .clip(CircleShape)
            .background(brush = AppTheme.brushes.primary),
        tint = AppTheme.colors.contentColor
    )
}

@Composable
private fun LockBadgeTextPro(
    modifier: Modifier = Modifier,
    style: LockBadgeStyle
) {
    // The resource string is uppercased at draw time, so its stored case does not matter.
    Text(
        text = stringResource(Strings.budget).uppercase(),
        style = when (style) {
            LockBadgeStyle.LARGE -> AppTheme.typography.largeLabel
            LockBadgeStyle.MEDIUM -> AppTheme.typography.smallLabel
        },
        color = AppTheme.colors.contentColor,
        modifier = modifier
            .background(
                brush = AppTheme.brushes.primary,
                shape = RoundedCornerShape(6.dp)
            )
            .padding(
                paddingValues = when (style) {
                    // background is applied before padding, so the rounded fill covers the
                    // padding: LARGE adds 6dp on each side and 2dp above and below, MEDIUM adds
                    // 4dp and 2dp.
                    LockBadgeStyle.LARGE -> PaddingValues(
                        horizontal = 6.dp,
                        vertical = 2.dp
                    )
                    LockBadgeStyle.MEDIUM -> PaddingValues(
                        horizontal = 4.dp,
                        vertical = 2.dp
                    )
                }
            )
    )
}

@Composable
fun MediumLockBadge(
    modifier: Modifier = Modifier
) {
    LockBadge(
        modifier = modifier,
        style = LockBadgeStyle.MEDIUM
    )
}

/** The badge's sizes: LARGE on discover cards, MEDIUM beside names in lists. */
enum class LockBadgeStyle { LARGE, MEDIUM }
