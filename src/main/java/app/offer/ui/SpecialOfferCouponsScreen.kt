/*
 * Builds a full-screen special offer page for coin coupons: a header image with a close button, a
 * title with a highlighted discount, a row of coupon options and a purchase button with cancel and
 * terms. SpecialOfferCouponsScreen derives the discount, button text and coupon items from
 * PaywallData. It then hands plain values to SpecialOfferCouponsContent, which lays them out and
 * forwards close, select and purchase events to the caller.
 */
package app.offer.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import subscriptions.coupon.ui.LoveCouponsRow
import app.paywall.PaywallData
import app.paywall.PaywallProduct
import app.ui.state.CouponsOptionUiState
import pear.artificialintelligence.R.drawable as AppIcons
import pear.artificialintelligence.R.string as Strings
import theme.AppTheme
import paywall2.PaywallButtonWithCancelAndTerms

@Composable
fun SpecialOfferCouponsScreen(
    modifier: Modifier = Modifier,
    onCloseClick: () -> Unit,
    onProductSelect: (id: Int) -> Unit,
    onPurchaseClick: () -> Unit,
    paywallData: PaywallData,
    isVip: Boolean,
) {
    // The discount comes from the selected product only when that product is a
    // PaywallProduct.Coins. No selection, another product type or a missing salePercent all yield
    // 0, which the title then shows as "-0%".
    val discount = (paywallData.paywallProducts.find { it.isSelected } as? PaywallProduct.Coins)
        ?.salePercent ?: 0
    // Coupon items come from the same PaywallData, with isVip passed through to the conversion as
    // well as to the content.
    SpecialOfferCouponsContent(
        modifier = modifier,
        onCloseClick = onCloseClick,
        onProductSelect = onProductSelect,
        onPurchaseClick = onPurchaseClick,
        discountPercent = discount,
        isVip = isVip,
        closeAlpha = paywallData.closeAlpha,
        buttonText = paywallData.selectedProductId ?: stringResource(Strings.purchaseButton).uppercase(),
        coins = paywallData.toCoinItems(isVip),
    )
}

/**
 * Holds no state, so every value it shows arrives as a parameter and every user action leaves
 * through one of the three callbacks.
 */
@Composable
internal fun SpecialOfferCouponsContent(
    modifier: Modifier = Modifier,
    onCloseClick: () -> Unit,
    onProductSelect: (id: Int) -> Unit,
    onPurchaseClick: () -> Unit,
    discountPercent: Int,
    isVip: Boolean,
    closeAlpha: Float,
    buttonText: String,
    coins: List<CouponsOptionUiState>,
) {
    Column(
        modifier.fillMaxSize().background(AppTheme.colors.background).systemBarsPadding(),
        horizontalAlignment = Alignment.Start,
    ) {
        // The box is the only weighted child, so for any positive closeAlpha it takes all the
        // height left after the title, coupon row, button and spacer. Compose's weight requires a
        // value above zero, so closeAlpha must stay positive here.
        Box(Modifier.fillMaxWidth().weight(closeAlpha)) {
            Image(
                painterResource(AppIcons.offerBackground),
                null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // The close button's opacity follows closeAlpha, the same value that weights the
            // header box.
            IconButton(
                onClick = onCloseClick,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(horizontal = 6.dp, vertical = 2.dp)
                    .alpha(closeAlpha),
            ) {
                Icon(Icons.Default.Close, null)
            }
            // Fades the bottom of the image into the screen background
            Spacer(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(97.dp)
                    .background(Brush.verticalGradient(listOf(Color.Transparent, AppTheme.colors.background)))
            )
        }

        // The discount inside the title is drawn larger and highlighted
        val title = buildAnnotatedString {
            // With discountPercent 30 this is "-30%". The same string is passed into the resource
            // and then searched for, so the formatted title must contain it for the split below to
            // work.
            val discount = "-" + discountPercent + "%"
            val fullTitle = stringResource(Strings.discountTitle, discount)
            // The title is split at the first match of the discount into the text before it, the
            // styled discount and the text after it, so the surrounding words keep the base style.
            append(fullTitle.substringBefore(discount))
            // Only the discount span gets the accent color and 32sp size, while the rest uses the
            // body typography.
            withStyle(SpanStyle(color = AppTheme.colors.accent, fontSize = 32.sp)) {
                append(discount)
            }
            append(fullTitle.substringAfter(discount))
        }
        // Parts outside the highlighted span take cardBackground as their color and are centered
        // across the padded width.
        Text(
            title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(top = 6.dp, bottom = 12.dp),
            color = AppTheme.colors.cardBackground,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )

        // The id of a tapped option is forwarded unchanged to onProductSelect.
        LoveCouponsRow(
            modifier = Modifier.padding(horizontal = 12.dp),
            options = coins,
            onClicked = { onProductSelect(it) },
        )
        // Tapping the button only calls onPurchaseClick, and the purchase itself is left to the
        // caller.
        PaywallButtonWithCancelAndTerms(
            onClick = onPurchaseClick,
            text = buttonText,
        )
        // Fixed gap below the button, inside the system bar padding applied to the column.
        Spacer(Modifier.height(16.dp))
    }
}
