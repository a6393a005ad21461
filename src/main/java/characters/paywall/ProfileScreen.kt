/*
 * Shows a character's profile: its photos, name and age, bio and enabled interests, with Chat and
 * Edit buttons. profileScreen reads the state of ProfileViewModel, obtained from Koin, and turns
 * it into navigation callbacks for ProfileContent. Until the character loads, only the back button
 * and a spinner show.
 */
package characters.paywall

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.character.model.CharacterParams
import app.characteredit.ProfileEditSingletons
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import app.eldarix.NavigationUpButton
import app.eldarix.SelectableChipsHub
import app.eldarix.AppImage
import app.navigation.navigateToDestination
import app.navigation2.Routes
import org.koin.androidx.compose.koinViewModel
import pear.artificialintelligence.R
import theme.AppTheme

/**
 * Collects the view model's state and passes only data and navigation lambdas down, so
 * ProfileContent does not touch the view model.
 */
@Composable
fun profileScreen(navController: NavHostController) {
    // The view model reads character_id from the navigation arguments through its SavedStateHandle
    // and falls back to -1 when it is absent.
    val viewModel = koinViewModel<ProfileViewModel>()
    val state by viewModel.state.collectAsState()

    ProfileContent(
        character = state.character,
        onBack = navController::navigateUp,
        // There is a chat to go to only once the user has started one with the character.
        onChat = state.chatId?.let { chatId -> { navController.navigateToDestination(Routes.chatRoute(chatId)) } },
        onEdit = { navController.navigateToDestination(Routes.profileEditRoute(state.characterId)) },
    )
}

/**
 * Stateless layout: a back button, then the scrolling details, then a row of two buttons below
 * them.
 */
@Composable
private fun ProfileContent(
    character: CharacterParams?,
    onBack: () -> Unit,
    onChat: (() -> Unit)?,
    onEdit: () -> Unit,
) {
    // statusBarsPadding keeps the back button below the status bar, and the 16 dp padding applies
    // inside the background.
    Column(Modifier.fillMaxSize().background(AppTheme.colors.background).statusBarsPadding().padding(16.dp)) {
        NavigationUpButton(onClick = onBack)
        // While the character is null, the early return leaves only the back button and a spinner,
        // so the action row is not drawn either.
        if (character == null) {
            CircularProgressIndicator(Modifier.padding(32.dp).align(Alignment.CenterHorizontally))
            return@Column
        }
        // weight(1f) gives the details all the height that the back button and the action row
        // leave, which keeps the buttons at the bottom; the details scroll within that height.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The avatar first, then the character's other photos.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // listOfNotNull drops a missing avatar, so with no pictureUrl the row starts with
                // the other photos; with neither, the row is empty.
                items(listOfNotNull(character.pictureUrl) + character.photosUrls) { url ->
                    AppImage(
                        modifier = Modifier.size(200.dp, 260.dp).clip(RoundedCornerShape(16.dp)),
                        model = url,
                        contentDescription = "photo",
                        contentScale = ContentScale.Crop,
                    )
                }
            }
            Text(
                stringResource(R.string.profile_name_age, character.name, character.age),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.headline,
            )
            ProfileEditSingletons.sectionLabelLambda()
            Text(character.bio, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
            Text(stringResource(R.string.profile_interests), color = AppTheme.colors.sectionLabel, style = AppTheme.typography.sectionLabel)
            // Read-only chips: only enabled interests are listed, every chip shows as selected,
            // and selecting does nothing.
            SelectableChipsHub(
                onSelect = {},
                chips = character.listOfInterests.filter { it.isEnabled }.map { it.name },
                selectedProvider = { true },
            )
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Chat is disabled while onChat is null, that is, before a chat with this character
            // exists; the click handler still guards with ?.invoke.
            AppButton(
                modifier = Modifier.weight(1f),
                onClick = { onChat?.invoke() },
                style = ButtonVariant.PrimaryLarge,
                enabled = onChat != null,
            ) {
                ProfileEditSingletons.sendIconLambda()
                Text(stringResource(R.string.profile_chat))
            }
            AppButton(modifier = Modifier.weight(1f), onClick = onEdit, style = ButtonVariant.OutlineLarge) {
                Text(stringResource(R.string.profile_edit))
            }
        }
    }
}
