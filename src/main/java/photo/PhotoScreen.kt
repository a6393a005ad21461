/*
 * Shows one photo from a URL full screen, lets the user pinch-zoom and drag it, and logs a view
 * event. PhotoScreen owns the zoom and pan state and updates it from gesture callbacks, clamping
 * both values. It passes that state and a back action to PhotoContent, which applies the zoom and
 * pan to the image and shows or hides a back toolbar on tap. The toolbar's button calls navigateUp
 * on the controller.
 */
package photo

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.eldarix.NavigationUpButton
import pear.artificialintelligence.R.drawable as AppIcons
import coil3.compose.AsyncImage
import logging.Logger as AppLogger
import org.koin.androidx.compose.koinViewModel
import theme.AppTheme
import ui.SystemBars
import ui.SystemBarsMode
import util.dpToPx

@Composable
fun PhotoScreen(
    navController: NavHostController,
    photoUrl: String
) {
    // This runs in the composable body, so the URL is logged again on every recomposition of
    // PhotoScreen, not just once.
    AppLogger.log("photoUrl $photoUrl")
    val viewModel = koinViewModel<PhotoViewModel>()

    val configuration = LocalConfiguration.current
    // Half the screen size in pixels bounds how far the zoomed image may be dragged in each
    // direction from the centre.
    val halfScreenWidthPx =
        dpToPx(configuration.screenWidthDp) / 2f
    val halfScreenHeightPx =
        dpToPx(configuration.screenHeightDp) / 2f
    // Scale 1 means unzoomed; the gesture callback keeps it between 1 and 3.
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }

    // Each gesture step multiplies the scale by the zoom factor, so at scale 2.5 a zoom of 1.5
    // gives 3.75, clamped to 3. Rotation is received but ignored.
    val state = rememberTransformableState { zoom, pan, rotation ->
        scale = (scale * zoom).coerceIn(1f, 3f)
        val newOffset = offset + pan

        // The pan is kept only while zoomed in. Once the scale is back at 1, the offset resets to
        // zero, so the image snaps back to centre.
        offset = if (scale > 1f) {
            Offset(
                newOffset.x.coerceIn(-halfScreenWidthPx, halfScreenWidthPx),
                newOffset.y.coerceIn(-halfScreenHeightPx, halfScreenHeightPx)
            )
        } else {
            Offset.Zero
        }
    }

    PhotoContent(
        onBack = navController::navigateUp,
        scale = scale,
        offset = offset,
        transformState = state,
        photoUrl = photoUrl
    )

    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.emitEvent(PhotoEvent.Displayed)
    }
}

@Composable
private fun PhotoContent(
    onBack: () -> Unit,
    scale: Float,
    offset: Offset,
    transformState: TransformableState,
    photoUrl: String
) {
    // Requests fullscreen system bars, so the photo can use the whole display.
    SystemBars(SystemBarsMode.Fullscreen)
    // The toolbar starts visible. This state is local to PhotoContent, so it resets whenever the
    // content leaves composition.
    var expanded by remember { mutableStateOf(true) }

    Box(
        modifier = Modifier
            .background(AppTheme.colors.background)
    ) {

        // Tapping the photo toggles the toolbar
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { expanded = !expanded }
                )
        ) {
            // Scale and translation are applied as a graphics layer, so only drawing changes while
            // the layout size stays full screen. The transformable modifier feeds pinch and drag
            // gestures into the state owned by PhotoScreen.
            Box(
                modifier = Modifier
                    .graphicsLayer(
                        scaleX = scale,
                        scaleY = scale,
                        translationX = offset.x,
                        translationY = offset.y
                    )
                    .transformable(state = transformState)
                    .fillMaxSize()
            ) {
                // Shows the placeholder drawable until the image at the URL has loaded.
                AsyncImage(
                    model = photoUrl,
                    contentDescription = "photo",
                    placeholder = painterResource(AppIcons.photoPlaceholder),
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center)
                )
            }
        }


        // Fades the toolbar in and out as taps flip expanded.
        AnimatedVisibility(
            visible = expanded,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // Pinned to the top-left corner of the outer Box, below the status bar.
            PhotoScreenToolBar(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding(),
                onBack = onBack
            )
        }
    }
}

@Composable
private fun PhotoScreenToolBar(
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    // The 12dp padding sits around the button inside the caller's modifier chain.
    NavigationUpButton(
        onClick = onBack,
        modifier = modifier.padding(12.dp)
    )
}
