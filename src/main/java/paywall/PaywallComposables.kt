/*
 * Holds ready-made composable lambdas: three text labels, each drawing a string resource with a
 * theme color and typography, and two whole screens, the paywall content and the close
 * confirmation dialog, called with fixed arguments. Callers pass these lambdas wherever a slot
 * takes a composable, and nothing here keeps state between calls.
 */
package paywall

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.paywall.PaywallData
import app.paywall3.PaywallArgs
import theme.AppTheme
import pear.artificialintelligence.R.string as Strings

/**
 * Each lambda is stored once as a val, so every use shares the same instance, while string and
 * theme lookups happen only when a lambda runs inside composition.
 */
object PaywallComposables {
    
    // Label of the first text button
    val textButtonOneLambda: @Composable (RowScope) -> Unit = { scope ->
        Text(stringResource(Strings.textButtonOne), color = AppTheme.colors.onPrimary, style = AppTheme.typography.titleSmall)
    }
    
    // Label of the second text button
    val textButtonTwoLambda: @Composable (RowScope) -> Unit = {
        Text(stringResource(Strings.textButtonTwo), color = AppTheme.colors.primary, style = AppTheme.typography.bodySmall)
    }
    
    /**
     * Unlike the two button labels, this one takes no RowScope, so it fits slots that are not
     * inside a Row.
     */
    val smallLabelLambda: @Composable () -> Unit = {
        Text(stringResource(Strings.smallLabel), color = AppTheme.colors.onSurface, style = AppTheme.typography.labelSmall)
    }
    
    // Paywall content with fixed sample data and no-op callbacks
    val bodyLambda: @Composable () -> Unit = {
        PaywallContent(
            paywallArgs = PaywallArgs.Free,
            paywallData = PaywallData(
                features = listOf(),
                paywallProducts = listOf(),
                closeAlpha = 0.1f,
                limitedOfferTimeSeconds = 9678
            ),
            isVip = true,
            timeLeftSeconds = 3679,
            isEmbedded = false,
            title = "https://www.google.com/#q=dis",
            onPlanSelected = { _ -> },
            onPurchase = { },
            onBack = { },
            onRestore = { }
        )
    }
    
    // Close confirmation dialog with no-op callbacks
    val sectionLambda: @Composable () -> Unit = {
        ConfirmCloseDialog(
            show = true,
            onDismiss = { },
            onConfirm = { }
        )
    }
}
