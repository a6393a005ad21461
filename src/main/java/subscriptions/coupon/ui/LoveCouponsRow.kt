/*
 * Lays out coupon options as equal-width cards in one row and reports the position of the tapped
 * one. The Row's height uses IntrinsicSize.Max and each card fills that height, so every card
 * matches the tallest, such as one with extra discount lines.
 */
package subscriptions.coupon.ui

import pear.artificialintelligence.R.drawable as AppIcons
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.state.CouponsOptionUiState
import app.ui.state.CouponsOptionUiState.PluralForm

@Composable
fun LoveCouponsRow(
    modifier: Modifier = Modifier,
    options: List<CouponsOptionUiState>,
    onClicked: (index: Int) -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The callback receives the list position, so callers must map it back to the same options
        // list they passed in.
        options.forEachIndexed { index, item ->
            LoveCoupon(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                onClick = { onClicked(index) },
                selected = item.isSelected,
                image = painterResource(item.imageRes),
                quantity = item.quantity,
                priceWithoutDiscount = item.priceWithoutDiscount,
                realPrice = item.realPrice,
                discountPercent = item.discountPercent,
                badge = item.badge,
                currency = item.localizedCurrency,
            )
        }
    }
}

/**
 * Picks the coupon drawable from the option's plural form; as a when expression it must cover
 * every PluralForm constant, so a new constant needs its own branch here.
 */
private val CouponsOptionUiState.imageRes: Int
    @Composable
    get() = when (icon) {
        PluralForm.ONE -> AppIcons.loveCouponOne
        PluralForm.FEW -> AppIcons.loveCouponFew
        PluralForm.MANY -> AppIcons.loveCouponMany
    }
