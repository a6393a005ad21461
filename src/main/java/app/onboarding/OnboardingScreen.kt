/*
 * Shows an onboarding screen with a full-screen image behind a bottom panel holding a title and a
 * continue button, and turns the view model's navigation actions into NavHostController calls.
 * OnboardingScreen gets its view model from Koin and collects both its state and its action flow.
 * State goes to OnboardingContent for drawing, and actions go to OnboardingEvents for navigation.
 * A button click sends OnboardingAction.Continue to the view model, and any navigation action it
 * emits in return comes back through actionFlow. Non-null startScreen values take priority over
 * view-model state for the image, title and button label.
 */
package app.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import logging.Logger
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import app.navigation.navigateToDestination
import app.navigation.navigateWhenResumed
import app.navigation2.Routes
import app.screenstyle.ScreenStyle
import app.screenstyle.ScreenStyleEffect
import app.navigation2.OnboardingParams
import pear.artificialintelligence.R.string as Strings
import pear.artificialintelligence.R.drawable as AppIcons
import theme.AppTheme
import coil3.compose.AsyncImage
import org.koin.androidx.compose.koinViewModel
import pear.artificialintelligence.presentation.Screens
import java.util.UUID

@Composable
fun OnboardingScreen(
    navController: NavHostController,
    startScreen: OnboardingParams?,
) {
    // Runs on every recomposition of this function, not only when the screen first appears.
    Logger.log { "start screen: $startScreen" }
    ScreenStyleEffect(ScreenStyle.Onboarding)
    val viewModel: OnboardingViewModel = koinViewModel()
    val state = viewModel.state.collectAsStateWithLifecycle()
    // Starts at null so OnboardingEvents does nothing until the first action arrives; unlike
    // state, this collection is not tied to the lifecycle.
    val events = viewModel.actionFlow.collectAsState(initial = null)
    OnboardingEvents(
        navigation = events.value,
        onNavigateToQuiz = { navController.navigateToDestination("onboarding_quiz") },
        onNavigateToPaywall = { navController.navigateToDestination(Routes.paywallRoute(it.toString())) },
        onNavigateToDialogs = { navController.navigateWhenResumed(Screens.Dialogs) }
    )
    OnboardingContent(
        state = state.value,
        startScreen = startScreen,
        onClick = { viewModel.emitEvent(OnboardingAction.Continue) }
    )
}

/**
 * Stateless: it only reads state and startScreen, and reports clicks through onClick.
 */
@Composable
private fun OnboardingContent(
    state: OnboardingViewState,
    startScreen: OnboardingParams?,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
    ) {
        val bundledImage = painterResource(AppIcons.onboardingImage)
        // Elvis only falls back on null, so a blank startScreen URL still wins: with
        // startScreen.imageUrl = "", the blank check below picks the bundled image and
        // state.imageUrl is never used.
        val imageUrl = startScreen?.imageUrl ?: state.imageUrl
        if (imageUrl.isNotBlank()) {
            // The remote image is stretched to the whole box, and the bundled painter is shown if
            // loading fails.
            AsyncImage(
                model = imageUrl,
                modifier = Modifier.fillMaxSize(),
                contentDescription = null,
                error = bundledImage,
                contentScale = ContentScale.FillBounds
            )
        } else {
            Image(
                painter = bundledImage,
                modifier = Modifier.fillMaxWidth(),
                contentDescription = "",
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.FillHeight,
            )
        }
        // The panel covers the bottom 40% of the box. The gradient is applied before the paddings,
        // so it also fills the padded area, and navigationBarsPadding keeps the button above the
        // system navigation bar.
        Column(
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxHeight(0.4f)
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.DarkGray,
                            Color.Black,
                        )
                    )
                )
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp)
                .navigationBarsPadding()
                .align(Alignment.BottomCenter)
        ) {
            // Priority order: a non-null startScreen title, even a blank one; then the state title
            // if it is not blank; then the default string resource.
            val title = startScreen?.title ?: state.title.takeIf { it.isNotBlank() }
                ?: stringResource(Strings.defaultTitle)
            Text(
                text = title,
                style = AppTheme.typography.title,
                modifier = Modifier.padding(bottom = 8.dp),
                textAlign = TextAlign.Center,
                color = Color.Green,
            )
            Spacer(Modifier.height(16.dp))
            AppButton(
                onClick = onClick,
                style = ButtonVariant.PrimaryLarge,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                content = {
                    val buttonLabel = startScreen?.buttonLabel
                        ?: state.buttonLabel.takeIf { it.isNotBlank() }
                        ?: stringResource(Strings.defaultButtonLabel)
                    Text(
                        text = buttonLabel,
                    )
                }
            )
        }
    }
}

/**
 * Calls at most one navigation callback for each distinct action value it receives.
 */
@Composable
fun OnboardingEvents(
    navigation: OnboardingNavigation?,
    onNavigateToQuiz: () -> Unit,
    onNavigateToPaywall: (UUID) -> Unit,
    onNavigateToDialogs: () -> Unit,
) {
    // Keyed on the action value, so the effect restarts only when the value changes. An equal
    // action emitted twice in a row, such as GoToQuiz, does not navigate again.
    LaunchedEffect(navigation) {
        when (navigation) {
            OnboardingNavigation.GoToQuiz -> {
                onNavigateToQuiz()
            }

            is OnboardingNavigation.GoToPaywall -> {
                onNavigateToPaywall(navigation.uuid)
            }

            OnboardingNavigation.GoToDialogs -> {
                onNavigateToDialogs()
            }

            // Covers the initial null from collectAsState, so nothing happens before the first
            // action.
            null -> Unit
        }
    }
}
