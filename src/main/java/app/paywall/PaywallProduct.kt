/*
 * Models a product offered on a paywall, either a subscription with a period or a coin pack with a
 * count and sale percent, each wrapping the billing product and a selection flag.
 */
package app.paywall

import com.adapty.models.AdaptyPaywallProduct

sealed class PaywallProduct(
    product: AdaptyPaywallProduct,
    isSelected: Boolean = false,
    bestOfferText: String = "",
    buttonText: String = "",
) {
    abstract val product: AdaptyPaywallProduct
    abstract val isSelected: Boolean
    abstract val buttonText: String

    /**
     * Returns a copy of the same subtype with only isSelected changed; the sealed hierarchy lets
     * the when cover both subtypes without an else branch.
     */
    fun withSelected(selected: Boolean) = when (this) {
        is Coins -> copy(isSelected = selected)
        is Subscription -> copy(isSelected = selected)
    }

    data class Subscription(
        override val product: AdaptyPaywallProduct,
        override val isSelected: Boolean,
        val bestOfferText: String,
        override val buttonText: String,
        val period: String,
    ) : PaywallProduct(product, isSelected, bestOfferText, buttonText)

    data class Coins(
        override val product: AdaptyPaywallProduct,
        override val isSelected: Boolean,
        val bestOfferText: String,
        val count: Int,
        val salePercent: Int,
        override val buttonText: String,
    ) : PaywallProduct(product, isSelected, bestOfferText)
}
