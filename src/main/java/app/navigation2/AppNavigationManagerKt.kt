/*
 * Builds the app's navigation host: one remembered controller, a graph of string and type-safe
 * routes for screens and dialogs, and a collector that turns incoming NavRequest events into
 * navigation calls. The start destination depends on showOnboarding and onboardingParams, and
 * every screen and dialog receives the same controller. URI patterns for chat and paywall are
 * declared on those destinations, so NavRequest.DeepLink URIs can be matched against them.
 */
package app.navigation2

import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.NavUri
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import androidx.savedstate.read
import app.navigation.navigateToDestination
import logging.Logger
import app.chat.ChatScreen
import app.home.DialogsScreen
import app.onboarding.OnboardingScreen
import app.quiz.OnboardingQuizScreen
import app.characteredit.ProfileEditScreen
import app.settings2.SettingsScreen
import paywall.PaywallScreen
import characters.paywall.profileScreen
import paywall3.subscriptionsStatusScreen
import attachment.AttachmentDialogScreen
import photo.PhotoScreen
import checkphoto.CheckPhotoDialogScreen
import pear.artificialintelligence.presentation.Screens
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * The start destination is read on each recomposition, but NavHost uses it only when the graph is
 * first set up. topPadding offsets the whole host.
 */
@Composable
fun AppNavigationManager(
    flow: Flow<NavRequest>?,
    showOnboarding: Boolean,
    onboardingParams: OnboardingParams?,
    topPadding: Dp = 0.dp
) {
    // Remembered across recompositions and shared by all destinations and the event collector, so
    // every navigation call acts on one back stack.
    val navController: NavHostController = rememberNavController()

    LaunchedEffect(navController) {
        // collectLatest logs each back stack change; the effect restarts only if the controller
        // instance changes.
        navController.currentBackStackEntryFlow.collectLatest { entry ->
            Logger.d { "current nav entry $entry" }
        }
    }

    // Onboarding is only the start screen when it is not flagged and parameters are present
    val startDestination = if (showOnboarding || onboardingParams == null) Screens.Dialogs else Screens.Onboarding
    // Its effect starts after this composition is applied, so requests are sent to the graph
    // declared below.
    MainActivityEvents(navController, flow)

    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = Modifier.padding(top = topPadding)
    ) {
        // chat_id is typed as Long and can be filled by the path or the URI pattern; ChatScreen
        // gets only the controller, and the typed argument sits on this entry's arguments.
        composable("chat/{chat_id}",
            arguments = listOf(navArgument("chat_id") { type = NavType.LongType }),
            deepLinks = listOf(navDeepLink { uriPattern = "pearapp://chat_id={chat_id}" })
        ) {
            ChatScreen(navController)
        }

        // onboardingParams is passed as is and may be null.
        composable<Screens.Onboarding> {
            OnboardingScreen(navController, onboardingParams)

        }

        composable("onboarding_quiz") {
            OnboardingQuizScreen(navController)
        }

        composable("settings") {
            SettingsScreen(navController)
        }

        composable("photo_screen/{photo_url}",
            arguments = listOf(navArgument("photo_url") { type = NavType.StringType })
        ) { backStackEntry ->
            val photoUrl = backStackEntry.arguments?.read { getString("photo_url") }.orEmpty()
            PhotoScreen(navController, photoUrl)
        }

        composable("profile/{character_id}",
            arguments = listOf(navArgument("character_id") { type = NavType.LongType })
        ) {
            profileScreen(navController)
        }

        composable<Screens.Dialogs> {
            DialogsScreen(navController)
        }

        composable("subscriptions_status") {
            subscriptionsStatusScreen(navController)
        }

        // The slide offsets equal the full width (it), so the paywall enters from off-screen right
        // and leaves the same way.
        composable("paywall/{uuid}",
            arguments = listOf(navArgument("uuid") {
                type = NavType.StringType
            }),
            deepLinks = listOf(navDeepLink { uriPattern = "pearapp://paywall/{uuid}" }),
            enterTransition = {
                slideInHorizontally(initialOffsetX = { it })
            },
            exitTransition = {
                slideOutHorizontally(targetOffsetX = { it })
            }
        ) {
            PaywallScreen(navController)
        }
        // Both arguments are path segments with no defaults, so a route must supply a Long and a
        // Boolean.
        composable("profile_edit/{character_id}/{choose_avatar}",
            arguments = listOf(
                navArgument("character_id") { type = NavType.LongType },
                navArgument("choose_avatar") { type = NavType.BoolType }
            )
        ) {
            ProfileEditScreen(navController)
        }

        // With usePlatformDefaultWidth off, the dialog content decides its own width instead of
        // the platform default.
        dialog<Screens.AttachmentDialog>(
            dialogProperties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                usePlatformDefaultWidth = false
            )
        ) {
            AttachmentDialogScreen(navController)
        }
		
        // Back dismisses this dialog, but taps outside it do not.
        dialog("check_photo_dialog",
            dialogProperties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false)
        ) {
            CheckPhotoDialogScreen(navController)
        }

        // MainActivityEvents navigates with the same route function, so both uses stay in step.
        dialog(Routes.userAiUsageAssuranceDialogRoute()) {
            UserAiUsageAssuranceDialog(navController)
        }
    }
}

@Composable
fun MainActivityEvents(navHostController: NavHostController, mainViewModelEvents: Flow<NavRequest>?) {
    // The constant key means collection starts once on entering composition and is not restarted
    // if either argument changes; a null flow collects nothing.
    LaunchedEffect(null) {
        mainViewModelEvents?.collectLatest { request ->
            when (request) {
                is NavRequest.OpenPaywall -> {
                    // The UUID is turned into a string to build the paywall route.
                    navHostController.navigateToDestination(Routes.paywallRoute(request.uuid.toString()))
                }

                NavRequest.AiUsageAssurance -> {
                    navHostController.navigate(Routes.userAiUsageAssuranceDialogRoute())
                }

                is NavRequest.DeepLink -> navHostController.navigate(NavUri(request.uri))
            }
        }
    }
}
