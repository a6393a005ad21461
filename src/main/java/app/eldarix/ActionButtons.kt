/*
 * Builds two 44.dp back-style icon buttons that share AppTheme's button shape, background and 1.dp
 * border. ActionIconButton wraps a Material IconButton around caller-supplied content.
 * NavigationUpButton builds its own clickable Box around a fixed back-arrow icon, which lets it
 * take an enabled flag and a caller-owned interaction source.
 */
package app.eldarix

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.ContentAlpha
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import theme.AppTheme

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ActionIconButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    color: Color = AppTheme.colors.content,
    content: @Composable () -> Unit
) {
    // Overrides color and alpha for everything inside, so the caller's content reads the given
    // color at alpha 1f, whatever alpha the surroundings provide.
    CompositionLocalProvider(
        LocalContentColor provides color,
        LocalContentAlpha provides 1f,
        // Keeps the button at its own 44.dp size instead of the minimum touch target
        LocalMinimumInteractiveComponentEnforcement provides false
    ) {
        // The clip comes before the background, so the fill follows the button shape rather than a
        // plain square. The border is drawn with the same shape, so its outline matches the
        // clipped edge.
        IconButton(
            onClick = onClick,
            content = { content() },
            modifier = modifier
                .size(44.dp)
                .clip(AppTheme.shapes.button)
                .background(AppTheme.colors.background)
                .border(width = 1.dp, color = AppTheme.colors.border, shape = AppTheme.shapes.button)
        )
    }
}

@Composable
fun NavigationUpButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    color: Color = AppTheme.colors.content,
) {
    // The clip is applied first, so the background and border that follow stay inside the themed
    // shape. Clickable comes last and gets the same 44.dp box, with a 12.dp unbounded ripple and
    // the Button role.
    val contentModifier = modifier
        .size(44.dp)
        .clip(AppTheme.shapes.button)
        .border(width = 1.dp, color = AppTheme.colors.border, shape = AppTheme.shapes.button)
        .background(AppTheme.colors.background)
        .clickable(
            interactionSource = interactionSource,
            indication = ripple(bounded = false, radius = 12.dp),
            enabled = enabled,
            role = Role.Button,
            onClick = onClick
        )
    // When enabled, the current surrounding alpha is passed through unchanged. When disabled,
    // ContentAlpha.disabled is used instead, unlike ActionIconButton, which always forces 1f.
    val contentAlpha = if (enabled) {
        LocalContentAlpha.current
    } else {
        ContentAlpha.disabled
    }
    Box(
        contentAlignment = Alignment.Center,
        modifier = contentModifier
    ) {
        // The chosen alpha is provided only to the icon's subtree, so the Box modifiers above are
        // unaffected.
        CompositionLocalProvider(LocalContentAlpha provides contentAlpha) {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = null, // decorative
                tint = color
            )
        }
    }
}
