// Stand-in for com.adapty.models.AdaptySubscriptionUpdateParameters (Adapty SDK): replacing the current subscription.
package com.adapty.models

class AdaptySubscriptionUpdateParameters(
    val oldSubVendorProductId: String,
    val replacementMode: ReplacementMode,
) {
    enum class ReplacementMode {
        WITH_TIME_PRORATION, CHARGE_PRORATED_PRICE, WITHOUT_PRORATION, DEFERRED, CHARGE_FULL_PRICE
    }
}
