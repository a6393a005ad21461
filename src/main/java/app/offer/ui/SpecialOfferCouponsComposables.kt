/*
 * Holds two reassignable composable lambdas for a special-offer coupons screen: a title icon and a
 * content block fed fixed values. All callbacks are no-ops, so the content renders but nothing
 * happens on close, selection or purchase.
 */
package app.offer.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.ui.state.CouponsOptionUiState
import pear.artificialintelligence.R.drawable as AppIcons
import pear.artificialintelligence.R.string as Strings

object SpecialOfferCouponsComposables {

    /**
     * Color.Unspecified as the tint draws the drawable in its own colors instead of tinting it.
     */
    var titleLambda: @Composable () -> Unit = {
        Icon(
            painterResource(AppIcons.Coupon),
            contentDescription = "",
            tint = Color.Unspecified
        )
    }

    /**
     * Passes two coupon options with only the second selected, a discount of 70, VIP on and a
     * fully opaque close control. The button text is the offerDuration string upper-cased without
     * regard to locale.
     */
    var contentLambda: @Composable () -> Unit = {
        SpecialOfferCouponsContent(
            onCloseClick = {},
            onProductSelect = {},
            onPurchaseClick = {},
            discountPercent = 70,
            isVip = true,
            closeAlpha = 1.0F,
            buttonText = stringResource(Strings.offerDuration).uppercase(),
            coins = listOf(
                CouponsOptionUiState(
                    4440,
                    0.008F,
                    0.923F,
                    0.771F,
                    CouponsOptionUiState.PluralForm.FEW,
                    "",
                    isSelected = false,
                    localizedCurrency = "Everette",
                ), CouponsOptionUiState(
                    521,
                    0.728F,
                    0.776F,
                    0.3F,
                    CouponsOptionUiState.PluralForm.MANY,
                    "Ashia",
                    isSelected = true,
                    localizedCurrency = "Windy",
                )

            ),
        )
    }


}
