/*
 * Shows an attachment dialog and runs the flow the user picks. Gallery and camera taps are
 * dispatched to the view model. AttachmentEvents turns the AttachmentAction values the view model
 * emits on eventsState into launching the system photo picker or camera, or into leaving the
 * dialog. Picker and camera results come back through callbacks that dispatch an Image action. On
 * that action the dialog pops itself and stores the result for the previous screen.
 */
package attachment

import android.net.Uri

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.TakePicture

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import androidx.navigation.NavHostController

import org.koin.androidx.compose.koinViewModel

import logging.Logger

import attachment.AttachmentUri

import pear.artificialintelligence.R

import theme.AppTheme

/**
 * Connects the Koin view model to the launchers and the layout. Each callback is remembered with
 * the values it captures as keys, so it is rebuilt only when one of them changes.
 */
@Composable
fun AttachmentDialogScreen(navController: NavHostController) {

    val context = LocalContext.current

    val viewModel: AttachmentViewModel = koinViewModel()

    val takePhotoState by viewModel.takePhotoState.collectAsState()
    val eventsState by viewModel.eventsState.collectAsState(initial = null)

    // PickVisualMedia gives null when the user leaves the picker without choosing, so the dialog
    // just closes with no result.
    val onChoosePhotoResult: (Uri?) -> Unit = remember(viewModel, navController) {
        { uri ->
            if (uri == null) {
                navController.popBackStack()
            } else {
                viewModel.dispatch(
                    AttachmentViewAction.Image(
                        AttachmentChooseResult(
                            uri = uri,
                            source = AttachmentChooseResult.Source.GALLERY,
                        ),
                    ),
                )
            }
        }
    }

    // onTakePhotoResult is used after photo is taken
    val onTakePhotoResult: (Boolean) -> Unit = remember(takePhotoState, viewModel, navController) {
        { isTaken ->
            if (isTaken) {
                // takePhotoState is a remember key of this lambda, so it reads the latest state
                // when the camera returns; if takePhotoUri is null, nothing is dispatched.
                takePhotoState.takePhotoUri?.let {
                    viewModel.dispatch(
                        AttachmentViewAction.Image(
                            AttachmentChooseResult(
                                uri = it,
                                source = AttachmentChooseResult.Source.CAMERA,
                            ),
                        ),
                    )
                }
            } else {
                // TakePicture reports false when no photo was saved, so the dialog closes without
                // a result.
                navController.popBackStack()
            }
        }
    }

    // Called on every composition, so the launchers are registered before any action asks to
    // launch them.
    AttachmentEvents(
        action = eventsState,
        navController = navController,
        onChoosePhotoResult = onChoosePhotoResult,
        onTakePhotoResult = onTakePhotoResult,
    )

    val onChooseGallery: () -> Unit = remember(viewModel) {
        {
            with(viewModel) {
                dispatch(AttachmentViewAction.ChooseImage)
            }
        }
    }

    // Each tap makes a new empty temp file under cache/images through AttachmentUri.create and
    // sends its content Uri with the request.
    val onTakePhoto: () -> Unit = remember(viewModel, context) {
        {
            with(viewModel) {
                dispatch(
                    AttachmentViewAction.TakePhotoRequest(AttachmentUri.create(context)),
                )
            }
        }
    }

    val onCancel: () -> Unit = remember(navController) {
        {
            navController.popBackStack()
        }
    }

    DialogScreen(
        onChooseGallery = onChooseGallery,
        onTakePhoto = onTakePhoto,
        onCancel = onCancel,
    )
}

/**
 * Turns one emitted action into a side effect: launch the picker, launch the camera with its
 * target Uri, or pop the dialog and hand the result back.
 */
@Composable
internal fun AttachmentEvents(
    action: AttachmentAction?,
    navController: NavHostController,
    onChoosePhotoResult: (Uri?) -> Unit,
    onTakePhotoResult: (Boolean) -> Unit,
) {
    val choosePhoto =
        rememberLauncherForActivityResult(PickVisualMedia()) { uri -> onChoosePhotoResult(uri) }
    val takePhoto = rememberLauncherForActivityResult(TakePicture()) { saved ->
        onTakePhotoResult(saved)
    }
    // Keyed on action, so each action launches or pops once, not again on every recomposition.
    LaunchedEffect(action) {
        when (action) {
            is AttachmentAction.ChooseImage -> {
                choosePhoto.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
            }
            is AttachmentAction.TakePhoto -> {
                // If fileUri is null, requireNotNull throws, and launch can throw when no app
                // handles the request; either failure is only logged, so the dialog stays open.
                runCatching {
                    val fileUri = requireNotNull(action.fileUri)
                    takePhoto.launch(fileUri)
                }.onFailure { cause ->
                    Logger.error(cause = cause) { "Failure to launch take photo activity" }
                }
            }
            is AttachmentAction.Image -> {
                // Popping first makes the previous screen the current entry, so the next line
                // writes the result into that screen's SavedStateHandle rather than the dialog's.
                navController.popBackStack()
                navController.saveAttachmentUri(action.result)
            }
            // null is the initial value from collectAsState, before any event arrives.
            null -> Unit
        }
    }
}

/**
 * Lays out a bottom-aligned card with gallery and camera rows, plus a separate Cancel button below
 * it.
 */
@Composable
internal fun DialogScreen(
    onChooseGallery: () -> Unit,
    onTakePhoto: () -> Unit,
    onCancel: () -> Unit,
) {
    // The whole area is clickable without a ripple and cancels; the buttons consume their own
    // clicks, so only taps on empty space and padding reach onCancel.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onCancel,
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Takes the leftover height, so the card and the Cancel button are pushed to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        // the 1dp gaps between the items show the background as separators
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(AppTheme.colors.separator),
            verticalArrangement = Arrangement.spacedBy(1.dp),
        ) {
            ItemButton(
                onClick = onChooseGallery,
                text = stringResource(R.string.choose_from_gallery),
            )
            ItemButton(
                onClick = onTakePhoto,
                text = stringResource(R.string.take_photo),
            )
        }
        Button(
            modifier = Modifier
                .heightIn(min = 56.dp)
                .fillMaxWidth(),
            onClick = { onCancel() },
            colors = ButtonDefaults.buttonColors(
                contentColor = AppTheme.colors.buttonContent,
                backgroundColor = AppTheme.colors.buttonBackground,
            ),
            shape = RoundedCornerShape(16.dp),
            contentPadding = PaddingValues(0.dp),
        ) {
            Text(text = stringResource(android.R.string.cancel))
        }
    }
}

@Composable
private fun ItemButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
) {
    // Rectangular, so only the parent column's 14dp clip rounds the outer corners of the first and
    // last rows.
    Button(
        modifier = modifier.heightIn(min = 56.dp).fillMaxWidth(),
        onClick = onClick,
        colors = ButtonDefaults.textButtonColors(
            contentColor = AppTheme.colors.text,
            backgroundColor = AppTheme.colors.whiteBackground,
        ),
        shape = RectangleShape,
        contentPadding = PaddingValues(0.dp),
    ) {
        // The button's content padding is zero, so this padding alone sets the spacing inside each
        // row.
        Text(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            text = text,
            style = AppTheme.typography.regular,
        )
    }
}
