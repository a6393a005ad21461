/*
 * Draws a Material top app bar whose title stays centred between a leading navigation slot and a
 * trailing actions row of unequal widths. AppBar supplies the surface and a fixed-height row, and
 * CenterTopAppBar fills that row with three children: the navigation slot, a weighted title row
 * and the actions row. Three remembered values are shared across recompositions: navigationWidth,
 * actionsWidth and actionsOffset. The actions row's first layout writes back into them, widening
 * the navigation slot and padding the actions, and only after that change is the title composed.
 */
package dialogs.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.max
import utils.dpToPx

/**
 * Applied as an exact height to the inner row, not as a minimum.
 */
private val AppBarMinHeight = 56.0F.dp
private val SmallSpacing = 4.0F.dp
/**
 * Starting navigation slot width when an icon is given: 72 minus 4, so 68 dp.
 */
private var CenterTitlePadding = (72.0F.dp - SmallSpacing)
/**
 * Starting slot width when there is no icon: 16 minus 4, so 12 dp.
 */
private var StartTitlePadding = (16.0F.dp - SmallSpacing)
/**
 * One shared modifier instance reused on every composition of the navigation slot.
 */
private val FillHeightModifier = Modifier.fillMaxHeight()

@Composable
fun AppBar(
    color: Color,
    contentColor: Color,
    elevation: Dp,
    contentPadding: PaddingValues,
    shape: Shape,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // The Surface provides the background, content colour, shape and elevation.
    Surface(
        modifier = modifier,
        color = color,
        contentColor = contentColor,
        shape = shape,
        elevation = elevation) {
        // Padding wraps the fixed height, so the bar is 56 dp plus vertical padding tall; with the
        // default 12 dp top and bottom that is 80 dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(contentPadding)
                .height(AppBarMinHeight),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
                // The content runs in RowScope, which lets the caller's children use weight.
                content()
        }
    }
}

@Composable
fun CenterTopAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    color: Color = Color.White,
    contentColor: Color = contentColorFor(color),
    elevation: Dp = AppBarDefaults.TopAppBarElevation,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.0F.dp, vertical = 12.0F.dp)
) {
    // True when there is no navigation icon, which selects the 12 dp start width instead of 68 dp.
    val start = navigationIcon == null
    val initialNavigationWidth = if (start) StartTitlePadding else CenterTitlePadding
    // The title check compares this value against initialNavigationWidth to detect that the
    // adjustment has run.
    var navigationWidth by remember { mutableStateOf(initialNavigationWidth) }
    // A width of -1 marks the actions as not yet measured.
    var actionsWidth by remember { mutableFloatStateOf(-1.0F) }
    // This value is in pixels and is applied as the actions row's start padding; 0 means no offset
    // has been applied yet.
    var actionsOffset by remember { mutableFloatStateOf(0.0F) }
    AppBar(
        color = color,
        contentColor = contentColor,
        elevation = elevation,
        contentPadding = contentPadding,
        shape = RectangleShape,
        modifier = modifier) {
        // Without an icon, an empty Spacer still reserves the slot width.
        if (navigationIcon == null)
            Spacer(modifier = Modifier.width(navigationWidth))
        else
            Row(
                modifier = FillHeightModifier.width(navigationWidth),
                verticalAlignment = Alignment.CenterVertically
            ) {
                CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high, content = navigationIcon)
            }
        // weight(1) gives the title all the width left between the two side slots.
        Row(
            modifier = Modifier.fillMaxHeight().weight(1.0F),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
            // The title is shown only once the slot widths have been measured and adjusted
            if (navigationWidth != initialNavigationWidth || actionsOffset != 0.0F) {
                ProvideTextStyle(MaterialTheme.typography.h6) {
                    CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high, content = title)
                }
            }
        }
        // Actions are drawn at medium alpha, while the icon and title use high alpha.
        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
            val density = LocalDensity.current
            // The callback comes after the padding in the chain, so the width it reports excludes
            // actionsOffset.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(start = with(density) { actionsOffset.toDp() })
                    .onGloballyPositioned {
                        actionsWidth = it.size.width.toFloat()
                        // Widen the navigation slot to the wider of both sides and pad the actions by the difference
                        if (navigationWidth == initialNavigationWidth && actionsWidth != -1.0F && actionsOffset == 0.0F) {
                            // Both sides end up the same width so the weighted title row sits
                            // centred. For example, a slot converting to 136 and actions 48 wide
                            // give widest 136, navigationWidth 136 converted back to dp, and
                            // actionsOffset 88, which pads the actions out to 136.
                            val widest = max(dpToPx(navigationWidth.value), actionsWidth)
                            // Writing this state triggers recomposition, and the changed width
                            // lets the title appear.
                            navigationWidth = with(density) { widest.toDp() }
                            // When the actions are the wider side, widest equals actionsWidth, so
                            // the offset stays 0 and only the navigation slot grows.
                            actionsOffset = abs(actionsWidth - widest)
                        }
                    },
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
                content = actions)
        }
    }
}
