/*
 * Builds the limited-time subscription offer from PaywallData and the seconds left.
 * SpecialOfferSubscriptionScreen picks the selected product and works out the labels and the
 * progress. It then hands those values to SpecialOfferSubscriptionContent, which only lays them
 * out. The content column shows the header icon, the texts, the countdown, the progress bar, the
 * price row and the purchase button.
 */
package app.offer.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.paywall.PaywallData
import app.paywall.PaywallProduct
import paywall2.PaywallButtonWithCancelAndTerms
import pear.artificialintelligence.R.string as Strings
import theme.AppTheme
import timer.FlipClock

/**
 * The limited-time subscription offer: its selected product and how much of the offer's time is
 * left, counted down on a flip clock.
 */
@Composable
fun SpecialOfferSubscriptionScreen(
    onBack: () -> Unit,
    onPurchase: () -> Unit,
    paywallData: PaywallData,
    timeLeftSeconds: Int,
    isEmbedded: Boolean,
) {
    // Takes the first product marked selected; if none is selected or it is not a subscription,
    // the cast yields null and the badge and price become empty strings.
    val product = paywallData.paywallProducts.firstOrNull { it.isSelected } as? PaywallProduct.Subscription
    // The share of the whole offer time still left; an offer without a time shows an empty bar.
    val progress = if (paywallData.limitedOfferTimeSeconds > 0) {
        // For example, with an offer time of 600 seconds and 300 seconds left, progress is 300 /
        // 600 = 0.5.
        timeLeftSeconds.toFloat() / paywallData.limitedOfferTimeSeconds
    } else {
        0f
    }
    // The button shows the selected product id when there is one, otherwise the getOffer string.
    // Progress is clamped to 0..1, so 700 seconds left of 600 shows a full bar and a negative
    // count shows an empty one.
    SpecialOfferSubscriptionContent(
        onPurchaseClick = onPurchase,
        onCloseClick = onBack,
        title = paywallData.title,
        subtitle = paywallData.features.joinToString("\n") { it.description },
        badge = product?.bestOfferText.orEmpty(),
        price = product?.product?.price?.localizedString.orEmpty(),
        secondsLeft = timeLeftSeconds,
        buttonText = paywallData.selectedProductId ?: stringResource(Strings.getOffer),
        progress = progress.coerceIn(0f, 1f),
        isEmbedded = isEmbedded,
    )
}

/** An embedded offer has no close button of its own: its host closes it. */
@Composable
fun SpecialOfferSubscriptionContent(
    modifier: Modifier = Modifier,
    onPurchaseClick: () -> Unit,
    onCloseClick: () -> Unit,
    title: String,
    subtitle: String,
    badge: String,
    price: String,
    secondsLeft: Int,
    buttonText: String,
    progress: Float,
    isEmbedded: Boolean,
) {
    Column(
        modifier.fillMaxSize().background(AppTheme.colors.background).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (!isEmbedded) {
            IconButton(onClick = onCloseClick, modifier = Modifier.align(Alignment.Start)) {
                Icon(Icons.Default.Close, null, tint = AppTheme.colors.textPrimary)
            }
        }
        OfferScreenSingletons.offerHeaderLambda()
        Text(title, color = AppTheme.colors.textPrimary, textAlign = TextAlign.Center, style = AppTheme.typography.headline)
        Text(subtitle, color = AppTheme.colors.textSecondary, textAlign = TextAlign.Center, style = AppTheme.typography.body)
        // The localized timer title is uppercased at runtime, so the string resource can stay in
        // normal case.
        Text(stringResource(Strings.offerTimerTitle).uppercase(), color = AppTheme.colors.textSecondary, style = AppTheme.typography.caption)
        FlipClock(
            value = secondsLeft,
            delay = 1000L,
            textStyle = AppTheme.typography.title.copy(color = AppTheme.colors.textPrimary),
        )
        LinearProgressIndicator(progress = progress, modifier = Modifier.fillMaxWidth(), color = AppTheme.colors.accent)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(badge, color = AppTheme.colors.accent, style = AppTheme.typography.label)
            Text(price, color = AppTheme.colors.textPrimary, style = AppTheme.typography.headlineSmall)
        }
        // The weighted spacer takes the column's remaining height and pushes the purchase button
        // to the bottom of the screen.
        Spacer(Modifier.weight(1f))
        PaywallButtonWithCancelAndTerms(onClick = onPurchaseClick, text = buttonText)
    }
}
