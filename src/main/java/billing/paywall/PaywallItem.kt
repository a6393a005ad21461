/*
 * Renders one selectable subscription option on the paywall as a rounded, bordered card.
 * PaywallItem unpacks a PaywallProduct.Subscription into plain values. ProductPaywallItem turns
 * the Adapty product into a title line and a "currency amount/period" price line, and
 * PaywallItemBase lays these out with a selection icon and an optional badge. Selection state is
 * not held here: the caller passes isSelected in and reacts to onClicked, so the card only shows
 * what it is given. formatSubscriptionPeriod supplies the period word that follows the slash in
 * the price line.
 */
package billing.paywall

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyPeriodUnit
import com.adapty.models.AdaptyProductSubscriptionDetails
import pear.artificialintelligence.R.drawable as AppIcons
import app.paywall.PaywallProduct
import theme.AppTheme

/**
 * The subscription's period string becomes the card title and its bestOfferText becomes the badge;
 * clicks go straight to onClicked with no extra handling.
 */
@Composable
internal fun PaywallItem(item: PaywallProduct.Subscription, onClicked: () -> Unit) {
    item.apply {
        ProductPaywallItem(
            product = item.product,
            selected = item.isSelected,
            badge = item.bestOfferText,
            onClick = onClicked,
            name = item.period,
        )
    }
}

@Composable
private fun ProductPaywallItem(
    product: AdaptyPaywallProduct,
    selected: Boolean,
    badge: String,
    name: String,
    onClick: () -> Unit,
) {

    val productTitle = buildAnnotatedString {
        append(name)
    }

    val priceLine = buildAnnotatedString {

        // The amount always gets exactly two decimals, formatted with the device's default locale;
        // for example, currency code USD and amount 4.5 give "USD 4.50".
        append("${product.price.currencyCode} ${"%.2f".format(product.price.amount)}")

        // Products without subscription details yield a null period here.
        val period = product.subscriptionDetails?.let { formatSubscriptionPeriod(it) }
        // For a one-month product the full line reads "USD 4.50/month"; the text after the slash
        // comes from formatSubscriptionPeriod.
        append("/" + period)
    }

    PaywallItemBase(
        selected = selected,
        badge = badge,
        name = productTitle,
        price = priceLine,
        onClick = onClick,
    )
}

@Composable
private fun PaywallItemBase(
    selected: Boolean,
    badge: String,
    name: AnnotatedString,
    price: AnnotatedString,
    onClick: () -> Unit,
) {
    // An accent border marks the chosen card, and every other card uses the neutral border color.
    val borderColor = when {
        selected -> AppTheme.colors.accent
        else -> AppTheme.colors.border
    }

    // Box stacks the badge on top of the card. The card's 8dp top padding leaves space above its
    // border, so the badge aligned to the Box's top edge overlaps that border.
    Box {
        // Padding comes before clip and clickable, so the padded margin is not tappable. Clip
        // comes before clickable, so the press feedback stays inside the rounded shape.
        Row(
            modifier = Modifier
                .padding(top = 8.dp, bottom = 4.dp)
                .height(72.dp)
                .clip(RoundedCornerShape(16.dp))
                .border(2.dp, borderColor, RoundedCornerShape(16.dp))
                .fillMaxWidth()
                .clickable(onClick = { onClick() }),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = name,
                    color = AppTheme.colors.primaryText,
                    style = AppTheme.typography.title
                )
                Text(
                    text = price,
                    color = AppTheme.colors.secondaryText,
                    style = AppTheme.typography.body
                )
            }

            // The weighted spacer takes all the free width, which pushes the selection icon to the
            // far end of the row.
            Spacer(modifier = Modifier.weight(1f))

            // The icon resource switches with the selection state, and both states are tinted with
            // the accent color.
            Image(
                painter = painterResource(
                    if (selected)
                        AppIcons.selected
                    else
                        AppIcons.unselected
                ),
                contentDescription = "",
                modifier = Modifier.padding(horizontal = 16.dp),
                colorFilter =
                    ColorFilter.tint(AppTheme.colors.accent),
            )
        }
        // Badge text that is empty or only whitespace draws no pill at all.
        if (badge.isNotBlank()) {
            // The pill is pinned to the Box's top-end corner and inset 32dp from the end edge.
            Surface(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 32.dp),
                shape = RoundedCornerShape(16.dp),
                elevation = 0.dp,
                color = AppTheme.colors.accent,
                content = {
                    Text(
                        text = badge,
                        modifier = Modifier.padding(
                            horizontal = 12.dp,
                            vertical = 2.dp,
                        ),
                        color = AppTheme.colors.onAccent,
                        style = AppTheme.typography.label,
                    )
                },
            )
        }
    }
}

/**
 * Any YEAR unit gives "year", whatever numberOfUnits is. MONTH gives "month" for one unit and, for
 * example, "3 months" for three. Every other unit, and MONTH with zero units, falls back to the
 * localized period text from the details, or to an empty string when the details are null.
 */
private fun formatSubscriptionPeriod(details: AdaptyProductSubscriptionDetails?): String {
    val period = details?.subscriptionPeriod

    return when {
        period?.unit == AdaptyPeriodUnit.YEAR -> "year"
        period?.unit == AdaptyPeriodUnit.MONTH && period.numberOfUnits == 1 -> "month"
        period?.unit == AdaptyPeriodUnit.MONTH && period.numberOfUnits > 1 -> "${period.numberOfUnits} months"
        else -> details?.localizedSubscriptionPeriod ?: ""
    }
}
