// Stand-in for com.adapty.models.AdaptyPaywall (Adapty SDK): a placement's paywall, read from the fallback paywalls file.
package com.adapty.models

class AdaptyPaywall(
    val placementId: String,
    val name: String,
    val variationId: String,
    val remoteConfig: RemoteConfig?,
    internal val products: List<AdaptyPaywallProduct>,
) {
    /** The paywall's custom data; JSON numbers are Doubles, arrays Lists, objects Maps. */
    class RemoteConfig(val locale: String, val jsonString: String, val dataMap: Map<String, Any>) {
        override fun toString() = "RemoteConfig(locale=$locale, dataMap=$dataMap)"
    }

    override fun toString() =
        "AdaptyPaywall(placementId=$placementId, name=$name, variationId=$variationId, " +
            "products=${products.map { it.vendorProductId }})"
}
