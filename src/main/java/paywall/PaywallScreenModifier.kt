/*
 * Gives every paywall variant its dimmed backdrop and rounded sheet; PaywallContent applies it to
 * its root column.
 */
package paywall

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.AppTheme

// Dimmed backdrop with a sheet rounded at the top, padded for the system bars.
fun Modifier.paywallScreen(): Modifier = composed {
    // The order matters: the dim layer is drawn before status-bar padding so it also covers that
    // area, the clip and the theme background start below it, and navigation-bar padding comes
    // last so the sheet colour reaches under that bar.
    then(
        Modifier
            .background(Color.Transparent)
            .background(Color.Black.copy(alpha = 0.6f))
            .statusBarsPadding()
            .clip(RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp))
            .background(AppTheme.colors.background)
            .navigationBarsPadding()
    )
}
