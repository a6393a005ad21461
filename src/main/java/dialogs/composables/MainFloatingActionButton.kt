package dialogs.composables

import theme.AppTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.FloatingActionButtonElevation
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

/**
 * 56dp square; the inner Box below uses it, so every button made here has this size whatever
 * content it gets.
 */
internal val fabSize = 56.dp

/**
 * A floating action button (FAB) with a brush-filled background.
 *
 * @param onClick will be called when the user clicks the button
 * @param modifier [Modifier] that will be applied to this FAB
 * @param interactionSource the [MutableInteractionSource] representing the stream of
 * interactions for this FAB. You can create and pass in your own `remember`ed instance to
 * observe interactions and customize the appearance / behavior of this FAB in different states.
 * @param shape [Shape] of this FAB, and the shadow this FAB emits when [elevation] is used
 * @param brush background brush for this FAB
 * @param contentColor preferred content color provided to the content children
 * @param elevation [FloatingActionButtonElevation] used to resolve the elevation for this FAB in
 * different states. This controls the size of the shadow below the FAB.
 * @param content the content of this FAB
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MainFloatingActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = CircleShape,
    brush: Brush = AppTheme.brushes.secondary,
    contentColor: Color = AppTheme.colors.onSurface,
    elevation: FloatingActionButtonElevation = FloatingActionButtonDefaults.elevation(),
    content: @Composable () -> Unit
) {
    // The button role is set on the caller's modifier so accessibility services announce the
    // Surface as a button.
    val buttonModifier = modifier.semantics { role = Role.Button }
    // The state-dependent elevation is read once here and passed as a fixed value, so the Surface
    // gets a plain Dp rather than the elevation object.
    val elevationValue = elevation.elevation(interactionSource = interactionSource).value

    // The Surface gets no color of its own; the brush is drawn by the inner Box, which keeps the
    // shape's clip and shadow while allowing a gradient fill.
    Surface(
        onClick = onClick,
        modifier = buttonModifier,
        shape = shape,
        contentColor = contentColor,
        elevation = elevationValue,
        interactionSource = interactionSource
    ) {
        // The content color is provided again so icons and text inside pick it up by default.
        CompositionLocalProvider(LocalContentColor provides contentColor) {
            Box(
                modifier = Modifier
                    .size(fabSize, fabSize)
                    .background(brush = brush),
                contentAlignment = Alignment.Center
            ) {
                content()
            }
        }
    }
}
