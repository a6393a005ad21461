/*
 * Shows the profile edit form for a character and forwards every user action to
 * CharacterEditViewModel as a ProfileEvent. ProfileEditScreen collects the view model's state and
 * its one-shot actions. It also reads the picked photo's URI and the uploaded photo's URL from
 * this screen's back-stack entry. A picked URI is passed on, and an uploaded URL is passed on
 * before both saved values are cleared. ProfileEditEvents turns each action into navigation to the
 * paywall, the check-photo dialog or the attachment picker. ProfileEditContent draws the form and
 * the confirmation dialog from ProfileEditState.
 */
package app.characteredit

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.navigation.NavHostController
import app.eldarix.LabeledSlider
import app.eldarix.LargePrimaryButton
import app.eldarix.NavigationUpButton
import app.eldarix.SelectableChipsHub
import app.navigation.navigateToDestination
import app.navigation.navigateWhenResumed
import app.navigation2.Routes
import attachment.findAttachmentUri
import attachment.saveAttachmentUri
import checkphoto.findUploadedPhotoUrl
import checkphoto.saveUploadedPhotoUrl
import org.koin.androidx.compose.koinViewModel
import pear.artificialintelligence.R
import pear.artificialintelligence.presentation.Screens
import profile.PhotoScreenEvent
import profile.ProfileDialog
import profile.ProfileEditState
import profile.ProfileEvent
import profile.edit.gallery.AgePicker
import profile.edit.gallery.EditProfileGalleryHub
import profile.edit.gallery.ListField
import theme.AppTheme
import util.FloatRounding

@Composable
fun ProfileEditScreen(navController: NavHostController) {
    val viewModel = koinViewModel<CharacterEditViewModel>()
    val state by viewModel.state.collectAsState()
    // With initial = null, nothing happens until the view model emits an action, and
    // ProfileEditEvents treats null as nothing to do.
    val action by viewModel.actionFlow.collectAsState(initial = null)
    // Read from this screen's own entry: the picker and the check-photo dialog leave their results
    // there when they close.
    val attachment by remember(navController) { navController.findAttachmentUri() }.collectAsState(initial = null)
    val uploadedUrl by remember(navController) { navController.findUploadedPhotoUrl() }.collectAsState(initial = null)

    ProfileEditEvents(action = action, navController = navController)

    // The picked photo stays on this entry for the check-photo dialog until its upload comes back.
    LaunchedEffect(attachment) {
        attachment?.let { viewModel.emitEvent(ProfileEvent.OnAttachmentSelected(it.uri)) }
    }
    LaunchedEffect(uploadedUrl) {
        uploadedUrl?.let {
            viewModel.emitEvent(ProfileEvent.OnAttachmentUploaded(it))
            // Both saved values are cleared once the URL is handed on, so neither is read again as
            // a new result.
            navController.saveAttachmentUri(null)
            navController.saveUploadedPhotoUrl(null)
        }
    }

    ProfileEditContent(state = state, onEvent = viewModel::emitEvent)

    // Takes every system back press, so leaving goes through the view model, which answers with
    // PhotoScreenEvent.Close.
    BackHandler(true) { viewModel.emitEvent(ProfileEvent.BackClicked) }
    // The Unit key sends Displayed once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.emitEvent(ProfileEvent.Displayed) }
    // Each return to this screen, from the paywall too, lets a save that waited for it go on.
    LifecycleResumeEffect(Unit) {
        viewModel.emitEvent(ProfileEvent.Resumed)
        // There is nothing to undo on pause; the effect only reports each resume.
        onPauseOrDispose {}
    }
}

@Composable
fun ProfileEditEvents(action: PhotoScreenEvent?, navController: NavHostController) {
    // The effect runs again only when the action changes. An action equal to the previous one,
    // such as a second Close, does not navigate again.
    LaunchedEffect(action) {
        when (action) {
            PhotoScreenEvent.Close -> navController.popBackStack()
            is PhotoScreenEvent.ShowPaywall -> navController.navigateToDestination(Routes.paywallRoute(action.uuid.toString()))
            is PhotoScreenEvent.CheckPhoto -> navController.navigateToDestination(Routes.checkPhotoDialogRoute())
            is PhotoScreenEvent.ChoosePhoto -> navController.navigateWhenResumed(Screens.AttachmentDialog(action.source))
            // There is no action before the view model's first one.
            null -> Unit
        }
    }
}

@Composable
private fun ProfileEditContent(state: ProfileEditState, onEvent: (ProfileEvent) -> Unit) {
    Column(Modifier.fillMaxSize().background(AppTheme.colors.background).statusBarsPadding().padding(16.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            NavigationUpButton(onClick = { onEvent(ProfileEvent.BackClicked) })
            TextButton(onClick = { onEvent(ProfileEvent.ResetClicked) }) {
                Text(stringResource(R.string.profile_edit_reset), color = AppTheme.colors.textButton)
            }
        }
        // The form waits for the character, so the age picker starts at its age.
        if (state.characterId == -1L) {
            CircularProgressIndicator(Modifier.padding(32.dp).align(Alignment.CenterHorizontally))
            return@Column
        }
        // Everything below scrolls in the space that weight(1f) leaves between the top row and the
        // save button. A characteristic of 7 sits at 0.7 on its slider and is labeled 70%.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            EditProfileGalleryHub(imageUrl = state.imageUrl, onAddClicked = { onEvent(ProfileEvent.OnAttachmentClicked) })
            ProfileEditSingletons.sectionLabelLambda()
            // ListField gives back both values at once. Comparing each one with the state sends
            // only the field that changed, so editing the bio sends just BioChanged.
            ListField(values = listOf(state.name, state.bio), onValueChange = { (name, bio) ->
                if (name != state.name) onEvent(ProfileEvent.NameChanged(name))
                if (bio != state.bio) onEvent(ProfileEvent.BioChanged(bio))
            })
            // When another character loads, key rebuilds the picker and drops what it remembered,
            // so it starts from that character's age. Ages run from 18 to 100.
            key(state.characterId) {
                AgePicker(onChange = { onEvent(ProfileEvent.AgeChanged(it)) }, selectedAge = state.age, minAge = 18, maxAge = 100)
            }
            // A chip shows as selected when an enabled interest has its name. Because chips are
            // matched by name, two interests with the same name share one selection.
            SelectableChipsHub(
                onSelect = { onEvent(ProfileEvent.InterestClicked(it)) },
                chips = state.interests.map { it.name },
                selectedProvider = { name -> state.interests.any { it.name == name && it.isEnabled } },
            )
            // The meters run from 0 to 10 here and from 0 to 1 on the slider.
            state.characteristics.forEach { characteristic ->
                LabeledSlider(
                    labelLow = characteristic.name,
                    labelHigh = "${FloatRounding.round(characteristic.value * 10)}%",
                    value = characteristic.value / 10f,
                    onValueChanged = { onEvent(ProfileEvent.SliderValueChanged(characteristic, it * 10f)) },
                )
            }
        }
        // Stays outside the scrolling column, so it keeps its place below the form; it is enabled
        // only while state.buttonEnabled holds.
        LargePrimaryButton(
            modifier = Modifier.fillMaxWidth(),
            onClick = { onEvent(ProfileEvent.SaveClicked) },
            enabled = state.buttonEnabled,
            content = ProfileEditSingletons.largePrimaryButtonLambda,
        )
    }

    // Paywall shows the leave question and Loading shows the reset question. Any other dialog
    // value shows no dialog.
    val question = when (state.dialog) {
        ProfileDialog.Paywall -> R.string.profile_edit_leave_title
        ProfileDialog.Loading -> R.string.profile_edit_reset_title
        else -> null
    }
    // Tapping outside and the dismiss button both send ResetDismissed. The confirm button sends
    // DialogConfirmed whichever question is shown.
    if (question != null) {
        AlertDialog(
            onDismissRequest = { onEvent(ProfileEvent.ResetDismissed) },
            text = { Text(stringResource(question)) },
            confirmButton = { TextButton(onClick = { onEvent(ProfileEvent.DialogConfirmed) }, content = ProfileEditSingletons.appButtonLambda) },
            dismissButton = { TextButton(onClick = { onEvent(ProfileEvent.ResetDismissed) }, content = ProfileEditSingletons.textButtonLambda) },
        )
    }
}
