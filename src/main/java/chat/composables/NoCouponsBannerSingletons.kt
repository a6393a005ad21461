/*
 * Holds composable lambdas for the no-coupons banner as object fields, so each is created once.
 */
package chat.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import pear.artificialintelligence.R.string as Strings

/**
 * Composable lambdas used by the no-coupons banner.
 */
internal object NoCouponsBannerSingletons {
    /**
     * Renders the banner with a no-op click handler, fixed prompt text and an empty label.
     */
    val textButtonContent: @Composable () -> Unit = {
        NoCouponsBanner(
            onGetMoreCoinsClicked = {},
            promptText = "Jordan",
            noCouponsLabel = "",
        )
    }

    val smallPrimaryButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(Strings.buy_coins))
    }
}
