/*
 * Holds two reassignable composable lambdas. One renders OfferChatRow with fixed padding, a no-op
 * callback and a fixed numeric argument. The other fills a button row with a label, spacer and
 * icon.
 */
package app.offer.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import icons.IconPack
import pear.artificialintelligence.R.string as Strings
import theme.AppDimens
import vectors.CopilotNew24

object OfferChatRowComposables {

    var actionButtonLambda: @Composable () -> Unit = {
        OfferChatRow(Modifier.padding(16.dp), {}, 424L)
    }

    /**
     * The RowScope receiver places text, spacer and icon side by side, and the icon has no content
     * description for accessibility.
     */
    var appButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(Strings.offerChatButton))
        Spacer(Modifier.width(AppDimens.standardSpacerSize()))
        Icon(IconPack.regular.CopilotNew24, contentDescription = null)
    }
}
