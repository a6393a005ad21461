/*
 * Draws the app's themed buttons. AppButton takes a ButtonVariant and gets its shape, border,
 * colors, padding, minimum height and text style from the variant's type and size through the
 * private extensions below. It wraps a Material Surface, turns off minimum touch-target
 * enforcement and dims the whole button when disabled. For the PRIMARY type it paints the theme
 * gradient behind the content. LargePrimaryButton and SmallPrimaryButton pass a fixed variant to
 * AppButton.
 */
package app.eldarix

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppTheme

/**
 * Shape, border, colors and contentPadding default from style but can be overridden. Text style,
 * minimum height and the PRIMARY gradient are always taken from style, so an overridden shape or
 * color will not change them.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AppButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    style: ButtonVariant = ButtonVariant.PrimaryMedium,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = null,
    shape: Shape = style.shape,
    border: BorderStroke? = style.border,
    colors: ButtonColors = style.colors,
    contentPadding: PaddingValues = style.contentPadding(),
    content: @Composable RowScope.() -> Unit
) {
    // Read once and used twice. Surface gets it at full alpha, but the inner provider restores the
    // original color, so content sees any alpha that colors supplies.
    val contentColor by colors.contentColor(enabled)

    // Allows buttons smaller than the minimum interactive size
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
        // With no ButtonElevation the Surface gets 0.dp. Otherwise the current value of the
        // elevation state is used for the present enabled and interaction state.
        val elevationValue = elevation?.elevation(enabled, interactionSource)?.value ?: 0.dp
        // The 0.4 alpha on the modifier dims the whole layer when disabled, including background,
        // border and gradient. This dimming is on top of whatever disabled colors the ButtonColors
        // give.
        Surface(
            onClick = onClick,
            modifier = modifier
                .semantics(mergeDescendants = false) {
                    // Descendants are not merged, so text inside the row keeps its own semantics
                    // node under the Button role.
                    role = Role.Button
                }
                .alpha(if(enabled) 1f else 0.4f),
            enabled = enabled,
            shape = shape,
            color = colors.backgroundColor(enabled).value,
            contentColor = contentColor.copy(alpha = 1f),
            border = border,
            elevation = elevationValue,
            interactionSource = interactionSource,
            content = {
                CompositionLocalProvider(
                    LocalContentColor provides contentColor
                ) {
                    // Content inside the Row gets the size-based label style unless it sets its
                    // own.
                    ProvideTextStyle(
                        value = style.textStyle,
                        content = {
                            Row(
                                modifier = Modifier
                                    .defaultMinSize(
                                        minWidth = ButtonDefaults.MinWidth,
                                        minHeight = style.minHeight
                                    )
                                    .background(style, shape)
                                    .padding(contentPadding),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The Row centers content both ways. Because minimum size is
                                // applied before padding, the minimum height includes the padding.
                                content()
                            }
                        }
                    )
                }
            }
        )
    }
}

/**
 * The variant is fixed to PrimaryLarge, so the gradient, labelLarge text and 56.dp minimum height
 * always apply, whatever shape or colors are passed.
 */
@Composable
fun LargePrimaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = null,
    shape: Shape = ButtonVariant.PrimaryLarge.shape,
    border: BorderStroke? = ButtonVariant.PrimaryLarge.border,
    colors: ButtonColors = ButtonVariant.PrimaryLarge.colors,
    contentPadding: PaddingValues = ButtonVariant.PrimaryLarge.contentPadding(),
    content: @Composable RowScope.() -> Unit
) = AppButton(modifier, onClick, ButtonVariant.PrimaryLarge, enabled, interactionSource, elevation, shape, border, colors, contentPadding, content)

/**
 * The variant is fixed to PrimarySmall, so the gradient, labelSmall text and 36.dp minimum height
 * always apply.
 */
@Composable
fun SmallPrimaryButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = null,
    shape: Shape = ButtonVariant.PrimarySmall.shape,
    border: BorderStroke? = ButtonVariant.PrimarySmall.border,
    colors: ButtonColors = ButtonVariant.PrimarySmall.colors,
    contentPadding: PaddingValues = ButtonVariant.PrimarySmall.contentPadding(),
    content: @Composable RowScope.() -> Unit
) = AppButton(modifier, onClick, ButtonVariant.PrimarySmall, enabled, interactionSource, elevation, shape, border, colors, contentPadding, content)

/**
 * Only PRIMARY buttons get a gradient, drawn in the given shape over the full Row before padding,
 * so it also covers the padding area. Every other type returns an empty Modifier and relies on the
 * Surface color.
 */
@Composable
private fun Modifier.background(
    style: ButtonVariant,
    shape: Shape = style.shape
): Modifier = composed {
    if(style.type == ButtonVariant.ButtonType.PRIMARY) {
        Modifier.background(AppTheme.gradients.primary, shape)
    } else {
        Modifier
    }
}

/**
 * Only OUTLINE gets a border, 1.dp in the theme's secondary color. Every other type gets none.
 */
private val ButtonVariant.border: BorderStroke?
    @Composable get() = when(type) {
        ButtonVariant.ButtonType.OUTLINE -> BorderStroke(1.dp, AppTheme.colors.secondary)
        else -> null
    }

/**
 * PRIMARY uses transparent backgrounds so the gradient from the background modifier shows through.
 * PRIMARY is the only type with a separate disabled content color. The others reuse their enabled
 * colors and show the disabled state only through the 0.4 alpha.
 */
private val ButtonVariant.colors: ButtonColors
    @Composable get() = when(type) {
        ButtonVariant.ButtonType.PRIMARY -> ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = AppTheme.colors.onPrimary,
            disabledBackgroundColor = Color.Transparent,
            disabledContentColor = AppTheme.colors.onPrimaryDisabled
        )
        ButtonVariant.ButtonType.SECONDARY -> ButtonDefaults.buttonColors(
            backgroundColor = AppTheme.colors.secondary,
            contentColor = AppTheme.colors.onSecondary,
            disabledBackgroundColor = AppTheme.colors.secondary,
            disabledContentColor = AppTheme.colors.onSecondary
        )
        ButtonVariant.ButtonType.OUTLINE -> ButtonDefaults.buttonColors(
            backgroundColor = AppTheme.colors.surface,
            contentColor = AppTheme.colors.primary,
            disabledBackgroundColor = AppTheme.colors.surface,
            disabledContentColor = AppTheme.colors.primary
        )
        ButtonVariant.ButtonType.TEXT -> ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            contentColor = AppTheme.colors.primary,
            disabledBackgroundColor = Color.Transparent,
            disabledContentColor = AppTheme.colors.primary
        )
    }

/**
 * The content padding. MEDIUM and LARGE share 32.dp by 10.dp, so LARGE
 * is taller only through minHeight.
 */
private fun ButtonVariant.contentPadding(): PaddingValues = when(size) {
    // For example, a SMALL button has at least 36.dp of height, of which 12.dp is vertical
    // padding, which leaves 24.dp for content before the button grows.
    ButtonVariant.ButtonSize.SMALL -> PaddingValues(horizontal = 24.dp, vertical = 6.dp)
    ButtonVariant.ButtonSize.MEDIUM -> PaddingValues(horizontal = 32.dp, vertical = 10.dp)
    ButtonVariant.ButtonSize.LARGE -> PaddingValues(horizontal = 32.dp, vertical = 10.dp)
}

/**
 * Applied as a minimum on the Row before its padding, so these heights include the vertical
 * padding. Taller content still grows the button.
 */
private val ButtonVariant.minHeight: Dp
    @Composable get() = when(size) {
        ButtonVariant.ButtonSize.SMALL -> 36.dp
        ButtonVariant.ButtonSize.MEDIUM -> 44.dp
        ButtonVariant.ButtonSize.LARGE -> 56.dp
    }

/**
 * Used for both the Surface clip and the gradient, so the two stay aligned unless a caller
 * overrides shape.
 */
private val ButtonVariant.shape: Shape
    @Composable get() = when(size) {
        ButtonVariant.ButtonSize.SMALL -> AppTheme.shapes.small
        ButtonVariant.ButtonSize.MEDIUM -> AppTheme.shapes.medium
        ButtonVariant.ButtonSize.LARGE -> AppTheme.shapes.large
    }

/**
 * Applied through ProvideTextStyle. Callers of AppButton can't override it.
 */
private val ButtonVariant.textStyle: TextStyle
    @Composable get() = when(size) {
        ButtonVariant.ButtonSize.SMALL -> AppTheme.typography.labelSmall
        ButtonVariant.ButtonSize.MEDIUM -> AppTheme.typography.labelMedium
        ButtonVariant.ButtonSize.LARGE -> AppTheme.typography.labelLarge
    }
