// Stand-in for com.adapty.models.AdaptyPaywallProduct / AdaptyProductSubscriptionDetails / AdaptyPeriodUnit (Adapty SDK).
package com.adapty.models

import java.math.BigDecimal

/**
 * Carries only some of the SDK product's properties; the SDK's product also has the paywall's
 * variation id, for one.
 */
class AdaptyPaywallProduct(
    val vendorProductId: String,
    val localizedTitle: String,
    val paywallName: String,
    val placementId: String,
    val price: Price,
    val subscriptionDetails: AdaptyProductSubscriptionDetails?,
) {
    class Price(val amount: BigDecimal, val localizedString: String, val currencyCode: String, val currencySymbol: String)

    override fun toString() =
        "AdaptyPaywallProduct(vendorProductId=$vendorProductId, price=${price.localizedString})"
}

class AdaptyProductSubscriptionDetails(
    val subscriptionPeriod: AdaptyProductSubscriptionPeriod,
    val localizedSubscriptionPeriod: String,
)

class AdaptyProductSubscriptionPeriod(val unit: AdaptyPeriodUnit, val numberOfUnits: Int)

enum class AdaptyPeriodUnit { DAY, WEEK, MONTH, YEAR, UNKNOWN }
