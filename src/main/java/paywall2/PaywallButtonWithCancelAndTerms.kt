/*
 * Draws the paywall purchase button, optionally with supporting rows beneath it. The lowercase
 * composable builds a centered column of 8 dp spacers around three parts: a GradientButton, a
 * centered row with a tinted info icon and the restore caption, and a row with the terms of use
 * and privacy policy links. The capitalized composable is the entry point. Its showCancelAndTerms
 * flag chooses between that full stack and a bare GradientButton.
 */
package paywall2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.eldarix.GradientButton
import pear.artificialintelligence.R.drawable as AppIcons
import pear.artificialintelligence.R.string as Strings
import billing.paywall.PrivacyPolicy
import billing.paywall.TermsOfUse
import theme.AppTheme

/**
 * Only this variant lets the caller set enabled; the wrapper below always passes true.
 */
@Composable
fun paywallButtonWithCancelAndTerms(onClicked: () -> Unit, text: String?, isEnabled: Boolean) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(8.dp))
        GradientButton(
            text = text,
            enabled = isEnabled,
            onClicked = onClicked
        )
        Spacer(Modifier.height(8.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With contentDescription null, accessibility services skip the icon, and the tint
            // makes it follow the theme's iconTint color.
            Image(
                painter = painterResource(AppIcons.info),
                contentDescription = null,
                colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                stringResource(Strings.restore),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.caption
            )
        }
        Spacer(Modifier.height(8.dp))


        Row(
            horizontalArrangement = Arrangement.SpaceBetween
        ) {

            // Both links get the same 16 dp side padding, 0.5 alpha and secondary text color.
            TermsOfUse(
                modifier = Modifier.padding(horizontal = 16.dp).alpha(0.5f),
                color = AppTheme.colors.textSecondary
            )


            Spacer(Modifier.weight(1f))

            PrivacyPolicy(
                modifier = Modifier.padding(horizontal = 16.dp).alpha(0.5f),
                color = AppTheme.colors.textSecondary
            )
        }
    }
}

/**
 * The purchase button as the paywalls call it: with the restore row and the terms and privacy
 * links unless showCancelAndTerms is false.
 */
@Composable
fun PaywallButtonWithCancelAndTerms(onClick: () -> Unit, text: String?, showCancelAndTerms: Boolean = true) {
    if (showCancelAndTerms) {
        paywallButtonWithCancelAndTerms(onClick, text, isEnabled = true)
    } else {
        // Here enabled is not passed, so GradientButton's own default for it applies.
        GradientButton(text = text, onClicked = onClick)
    }
}
