/*
 * Draws up to four discover cards as an overlapping stack. A swipe controller drags the top card,
 * and its progress value makes the cards behind move, grow and turn toward the next slot. The
 * controller's swipe callbacks always report the first visible model, and each card's like and
 * dislike buttons start the same swipes. DiscoverCard picks one of two card layouts from a global
 * layout setting. The two layout modifiers at the end move a card by pixel offsets or shrink it to
 * zero size.
 */
package app.discover.cards

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import ui.catalog.AppEnvironment
import kotlin.math.roundToInt

@OptIn(ExperimentalMaterialApi::class)
@Composable
public fun CardStack(
    modifier: Modifier = Modifier,
    onClicked: (DiscoverCardModel) -> Unit,
    models: List<DiscoverCardModel>,
    thresholdConfig: (Float, Float) -> FractionalThreshold = { _, _ -> FractionalThreshold(0.2f) },
    onSwipeLeft: (DiscoverCardModel) -> Unit,
    onSwipeRight: (DiscoverCardModel) -> Unit,
    onEnd: () -> Unit = {},
    enableShadow: Boolean,
    enableRotation: Boolean
) {
    // Only the first four models are shown. Because remember is keyed on models, the slice is
    // rebuilt whenever the caller passes a new list, such as one without the swiped model.
    val visibleModels = remember(models) { models.take(4) }
    val swipeAnimator = rememberCardStackController()
    // These callbacks are set again on every recomposition, so they use the current slice. They
    // report the model at index 0, and with an empty list they call nothing.
    swipeAnimator.onSwipeLeft =
        { visibleModels.firstOrNull()?.let(onSwipeLeft) }
    swipeAnimator.onSwipeRight =
        { visibleModels.firstOrNull()?.let(onSwipeRight) }

    val stackModifier = modifier
        .fillMaxWidth()
        .padding(horizontal = 20.dp)
        .padding(top = 32.dp)

    Column(
        modifier = stackModifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // draggableStack links this Box to the controller that updates the offsets, rotation and
        // progress read below. The default threshold passed on is a fraction of 0.2.
        Box(
            modifier = Modifier
                .draggableStack(swipeAnimator, thresholdConfig)
                .fillMaxWidth(0.8f)
        ) {
            val density = LocalDensity.current
            // Progress is read once and shared by every back card, so they all move in step.
            val progress = swipeAnimator.progress.value
            visibleModels.forEachIndexed { index, model ->
                val stackDepth = when (index) {
                    0 -> 1.0f
                    1 -> 0.75f
                    2 -> 0.5f
                    3 -> 0.25f
                    else -> 0.0f
                }
                // Only the top card follows the horizontal drag. The others stay in place.
                val offsetX = if (index == 0) swipeAnimator.offsetX.value else 0.0f
                // Cards behind the top one sit higher and move towards the next slot while the top card is swiped
                val offsetY = when (index) {
                    0 -> swipeAnimator.offsetY.value
                    // At progress 0 card 1 sits 40dp up, at 0.5 it sits 20dp up, and at 1 it
                    // reaches 0, the top slot. Card 2 goes from 65dp to 40dp, which is card 1's
                    // resting slot.
                    1 -> with(density) { 40.dp.toPx() } * -(1.0f - progress)
                    2 -> -with(density) { (65 - 25 * progress).dp.toPx() }
                    else -> -with(density) { 65.dp.toPx() }
                }
                val isVisible = index <= 4

                var rotationModifier: Modifier = Modifier
                if (enableRotation) {
                    rotationModifier = rotationModifier.graphicsLayer(
                        rotationZ = when (index) {
                            // The top card turns against the controller's rotation. The back cards
                            // fan out at 3 and 6 degrees and ease to 0 and 3 as progress reaches
                            // 1.
                            0 -> -swipeAnimator.rotation.value
                            1 -> (1.0f - progress) * 3.0f
                            2 -> 6.0f - progress * 3.0f
                            else -> 6.0f
                        }
                    )
                }
                // At progress 0.5 card 1 scales to 0.95 and card 2 to 0.875. At 1 they reach 1.0
                // and 0.9, the resting scales of the slot ahead.
                val scale = when (index) {
                    0 -> 1.0f
                    1 -> progress * 0.1f + 0.9f
                    2 -> progress * 0.05f + 0.85f
                    else -> 0.85f
                }

                // The offset is applied in layout, so the rotation and scale layers act on the
                // card at its moved position.
                val cardModifier = Modifier
                    .zIndex(stackDepth)
                    .withOffset(offsetX, offsetY)
                    .layoutConditionally(isVisible)
                    .then(rotationModifier)
                    .graphicsLayer(scaleX = scale, scaleY = scale)
                    .then(if (enableShadow) Modifier.shadow(4.dp, RoundedCornerShape(10.dp)) else Modifier)

                DiscoverCard(
                    modifier = cardModifier,
                    onClicked = { onClicked(model) },
                    onDislikeClicked = { swipeAnimator.swipeLeft() },
                    onLikeClicked = { swipeAnimator.swipeRight() },
                    model = model,
                    enableShadow = enableShadow
                )
            }
        }
    }
}

@Composable
public fun DiscoverCard(
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
    onDislikeClicked: () -> Unit,
    onLikeClicked: () -> Unit,
    model: DiscoverCardModel,
    enableShadow: Boolean
) {
    // CARDS_ROTATED shows interests and match percent. Any other layout shows a lock state from
    // isPremiumLocked instead.
    if (AppEnvironment.ItemHolder.INSTANCE.layout == AppEnvironment.ItemHolder.Layout.CARDS_ROTATED) {
        PotentialMatchCard(
            modifier,
            onClicked,
            onDislikeClicked,
            onLikeClicked,
            model.photoUrl,
            model.name,
            model.age,
            model.interests,
            model.matchPercent
        )
    } else {
        InterestedUserCard(
            modifier,
            onClicked,
            onDislikeClicked,
            onLikeClicked,
            model.photoUrl,
            model.name,
            model.age,
            model.isPremiumLocked(enableShadow)
        )
    }
}

/**
 * The child is measured with the incoming constraints and keeps its own size, so the offset moves
 * only where it is placed. Fractions are rounded, for example 12.6 becomes 13 pixels.
 */
public fun Modifier.withOffset(
    xOffset: Float,
    yOffset: Float
): Modifier = this.then(
    Modifier.layout { measurable, constraints ->
        measureWithOffset(xOffset, yOffset, this, measurable, constraints)
    }
)

private fun measureWithOffset(
    xOffset: Float,
    yOffset: Float,
    measure: MeasureScope,
    measurable: Measurable,
    constraints: Constraints
): MeasureResult {
    val placeable = measurable.measure(constraints)
    return measure.layout(placeable.width, placeable.height) {
        placeWithOffset(placeable, xOffset, yOffset, this)
    }
}

private fun placeWithOffset(
    placeable: Placeable,
    xOffset: Float,
    yOffset: Float,
    layoutScope: Placeable.PlacementScope
) {
    with(layoutScope) {
        placeable.place(xOffset.roundToInt(), yOffset.roundToInt())
    }
}

public fun Modifier.layoutConditionally(isVisible: Boolean): Modifier = this.then(
    Modifier.layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        // A hidden child is still measured but reports a size of 0 by 0 and is not placed.
        if (isVisible) {
            layout(placeable.width, placeable.height) {
                placeAtOrigin(placeable, this)
            }
        } else {
            layout(0, 0) {
                placeEmpty(this)
            }
        }
    }
)

private fun placeAtOrigin(placeable: Placeable, layoutScope: Placeable.PlacementScope) {
    with(layoutScope) {
        placeable.place(0, 0)
    }
}

/**
 * Placing nothing leaves the measured child out of the layout, so it is not drawn.
 */
private fun placeEmpty(layoutScope: Placeable.PlacementScope) {}
