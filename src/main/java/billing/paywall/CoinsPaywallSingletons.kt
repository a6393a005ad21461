/*
 * Compose lambdas kept as top-level values so callers can pass them straight into composable
 * slots: a paywall image, a button label built from a string resource, and two previews that
 * render CoinsPaywall and TwiceCouponsBanner with fixed sample data.
 */
package billing.paywall

import androidx.compose.foundation.Image
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.paywall.Feature
import app.paywall.PaywallData
import pear.artificialintelligence.R.string as Strings
import pear.artificialintelligence.R.drawable as AppIcons
import androidx.compose.foundation.layout.RowScope

/**
 * The empty content description gives accessibility services no text for this image.
 */
internal val coinsPaywallImage: @Composable () -> Unit = {
    Image(
        painter = painterResource(AppIcons.paywallIcon),
        contentDescription = ""
    )
}

/**
 * Declared with a RowScope receiver so it can be passed where a RowScope slot is expected.
 */
internal val coinsPaywallButtonText: @Composable RowScope.() -> Unit = {
    Text(stringResource(Strings.paywallButtonText))
}

/**
 * Sample data with one feature, no products and closeAlpha of 1f; isVip is false and every
 * callback does nothing.
 */
internal val coinsPaywallPreview: @Composable () -> Unit = {
    val paywallData = PaywallData(
        title = "Hello",
        features = listOf(Feature("Feature", "")),
        paywallProducts = emptyList(),
        closeAlpha = 1f
    )

    CoinsPaywall(
        isVip = false,
        paywallData = paywallData,
        showCancelAndTerms = false,
        onPaywallProductClicked = { },
        onCloseClicked = { },
        onPurchaseClicked = { },
        onSubscribeClicked = { }
    )
}

/**
 * Fixed label and a click handler that does nothing.
 */
internal val couponsBannerPreview: @Composable () -> Unit = {
    TwiceCouponsBanner(
        onClick = { },
        text = "Preview plan"
    )
}
