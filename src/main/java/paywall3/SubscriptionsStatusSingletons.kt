/*
 * Holds composable lambdas as object fields, so each one is built once and shared by every caller.
 * The preview feeds SubscriptionStatusContent fixed sample values and no-op callbacks.
 */
package paywall3

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import app.paywall3.SubscriptionLevel
import app.ui.state.CouponsOptionUiState

/** Compose lambda singletons for SubscriptionStatusScreen.kt. */
object SubscriptionsStatusSingletons {

    /**
     * Empty slot content that draws nothing.
     */
    val lambda1: @Composable () -> Unit = {}

    /**
     * Also draws nothing, but is a separate instance from lambda1.
     */
    val lambda2: @Composable () -> Unit = {}

    /** A back arrow. */
    val backArrowIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
    }

    /** Preview with fixed sample data and callbacks that do nothing. */
    val subscriptionStatusPreview: @Composable () -> Unit = {
        SubscriptionStatusContent(
            {},
            {},
            {},
            {},
            SubscriptionLevel.Premium("Preview"),
            listOf("cost" to "29.99$", "renewal" to "date"),
            "Preview Premium",
            listOf(
                CouponsOptionUiState(6628, 0.859F, 0.135F, 0.212F, CouponsOptionUiState.PluralForm.ONE, "", true, "Morgan"),
                CouponsOptionUiState(3616, 0.243F, 0.482F, 0.314F, CouponsOptionUiState.PluralForm.FEW, "Riley", false, "Casey"),
            ),
            "Continue",
        )
    }
}
