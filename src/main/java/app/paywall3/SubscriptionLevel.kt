/*
 * Models the subscription tier as Free, or as a paid Premium or VIP level that carries a vendor
 * id.
 */
package app.paywall3

sealed class SubscriptionLevel(
    private val vendorId: String
) {

    val isVip: Boolean
        get() = this is VIP

    /**
     * True for Premium and VIP alike, since Free is the only unpaid level.
     */
    val isPaid: Boolean
        get() = this !is Free

    data object Free : SubscriptionLevel(vendorId = "")

    data class Premium(
        private val vendorId: String
    ) : SubscriptionLevel(vendorId = vendorId)

    data class VIP(
        private val vendorId: String
    ) : SubscriptionLevel(vendorId = vendorId)

    /** The names other callers give the same levels. */
    companion object {
        val None: SubscriptionLevel get() = Free
        val Empty: SubscriptionLevel get() = Free
        val Default: SubscriptionLevel get() = Free

        /**
         * Basic builds Premium, and Plus builds VIP.
         */
        fun Basic(vendorId: String): SubscriptionLevel = Premium(vendorId)

        fun Plus(vendorId: String): SubscriptionLevel = VIP(vendorId)
    }
}
