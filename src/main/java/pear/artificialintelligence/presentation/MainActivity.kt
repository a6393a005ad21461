package pear.artificialintelligence.presentation

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.main.MainViewModel
import app.navigation2.AppNavigationManager
import app.navigation2.NavRequest
import app.navigation2.SplashViewModel
import app.navigation2.SplashEvent
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.koinViewModel
import theme.AppTheme

/**
 * The launcher: the navigation host under the app's theme, shown once the splash view model has
 * decided between onboarding and the dialogs. A deep link in the starting intent is handed to the
 * host as a navigation request.
 */
class MainActivity : ComponentActivity() {
    /**
     * Taken through inject, so it is ready in onCreate before setContent runs.
     */
    internal val mainViewModel: MainViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so it runs again with the same intent when the activity is
        // recreated.
        intent?.data?.let { mainViewModel.navigate(NavRequest.DeepLink(it.toString())) }
        setContent {
            val splashViewModel = koinViewModel<SplashViewModel>()
            val state by splashViewModel.state.collectAsState()
            // Keyed on the view model, so collection restarts only when a different instance is
            // supplied.
            LaunchedEffect(splashViewModel) {
                splashViewModel.actionFlow.collect { event ->
                    if (event is SplashEvent.OpenPaywall) mainViewModel.navigate(NavRequest.OpenPaywall(event.uuid))
                }
            }
            AppTheme {
                // Nothing is drawn until isOnboardingShown is decided, so a null value keeps the
                // screen empty.
                state.isOnboardingShown?.let { shown ->
                    AppNavigationManager(mainViewModel.navRequestFlow, shown, state.onboardingStartScreen)
                }
            }
        }
    }
}
