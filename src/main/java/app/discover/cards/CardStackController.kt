/*
 * Turns drags into card movement for a swipeable stack. rememberCardStackController builds one
 * SwipeAnimator sized to the screen width. draggableStack feeds each drag delta into that
 * controller's offsets, rotation and scale. On release it calls returnCenter, swipeLeft or
 * swipeRight by comparing offsetX with controller.threshold, which the modifier writes during
 * composition before any drag can end.
 */
package app.discover.cards

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.SwipeableDefaults
import androidx.compose.material.ThresholdConfig
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.sign

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun rememberCardStackController(
    animationSpec: AnimationSpec<Float> = SwipeableDefaults.AnimationSpec,
): SwipeAnimator {
    // The drag handler later launches its animations in this scope through controller.scope.
    val coroutineScope = rememberCoroutineScope()
    // Screen width in dp converted to pixels with the current density, used as the swipe distance.
    val allowedOffset = with(LocalDensity.current) {
        LocalConfiguration.current.screenWidthDp.dp.toPx()
    }
    // With no keys the animator is created once and keeps the first width and animationSpec even
    // if they change later.
    return remember {
        SwipeAnimator(
            scope = coroutineScope,
            distance = allowedOffset,
            animationSpec = animationSpec,
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
fun Modifier.draggableStack(
    controller: SwipeAnimator,
    thresholdConfig: (Float, Float) -> ThresholdConfig,
): Modifier = composed {
    val density = LocalDensity.current
    // Rebuilt only when thresholdConfig or density changes; it resolves the config to a pixel
    // distance between the two offsets.
    val computeThreshold = remember(thresholdConfig, density) {
        { left: Float, right: Float -> with(thresholdConfig(left, right)) { density.computeThreshold(left, right) } }
    }
    // Reassigned on every recomposition of this modifier.
    controller.threshold = computeThreshold(
        controller.centerOffset.x,
        controller.rightOffset.x,
    )
    // The Unit key keeps the gesture loop running across recompositions instead of restarting it.
    Modifier.pointerInput(Unit) {
        detectDragGestures(
            onDragEnd = {
                when {
                    // An offset of exactly zero takes the left branch.
                    controller.offsetX.value <= 0f -> {
                        // Left side
                        when {
                            // Example: with threshold 300, a release at -200 returns the card and
                            // a release at -350 swipes left.
                            controller.offsetX.value > -controller.threshold -> controller.returnCenter()
                            else -> controller.swipeLeft()
                        }
                    }

                    else -> {
                        // Right side
                        when {
                            controller.offsetX.value < controller.threshold -> controller.returnCenter()
                            else -> controller.swipeRight()
                        }
                    }
                }
            },
        ) { change, dragAmount ->
            controller.scope.launch {
                // Each drag event launches its own coroutine, and inside it the animations run in
                // sequence, so offsetY starts only after the offsetX animation finishes.
                controller.updateProgress()
                controller.offsetX.animateTo(controller.offsetX.value + dragAmount.x)
                controller.offsetY.animateTo(controller.offsetY.value + dragAmount.y)

                // Horizontal drag mapped to 0..10, signed opposite to the drag direction
                val rotationValue = mapToRange(
                    inputStart = controller.centerOffset.x,
                    inputEnd = controller.rightOffset.x,
                    input = abs(controller.offsetX.value),
                    outputStart = 0f,
                    outputEnd = 10.0f,
                )
                // Negating the sign makes a left drag give a positive rotation and a right drag
                // a negative one.
                controller.rotation.animateTo(rotationValue * -sign(controller.offsetX.value))

                // Horizontal drag mapped to 0.8..1 over the first third of the range
                controller.scale.animateTo(
                    targetValue = mapToRange(
                        inputStart = controller.centerOffset.x,
                        inputEnd = controller.rightOffset.x / 3,
                        input = abs(controller.offsetX.value),
                        outputStart = 0.8f,
                    )
                )
            }
            // Consumed at once while the launched animations run, so other pointer handlers see
            // the drag as used.
            change.consume()
        }
    }
}

// Linearly maps input, clamped to [inputStart, inputEnd], onto [outputStart, outputEnd].
fun mapToRange(
    inputStart: Float,
    inputEnd: Float,
    input: Float,
    outputStart: Float = 0f,
    outputEnd: Float = 1f,
): Float {
    // Only the output order is checked; coerceIn throws if inputStart exceeds inputEnd, and equal
    // input bounds give 0/0, which is NaN.
    require(outputStart < outputEnd) { "Start range is greater than End range" }
    // Example: inputs 0..1080, input 540, outputs 0..10 give 540/1080*10 = 5; an input of 2000 is
    // clamped to 1080 and gives 10.
    return ((input.coerceIn(inputStart, inputEnd) - inputStart) / (inputEnd - inputStart)) * (outputEnd - outputStart) + outputStart
}
