package app.paywall3

sealed class EventParams(
    private val vendorId: String
) {

    val isVip: Boolean
        get() = this is VIP

    /**
     * Every subtype except Free counts as paid, so VIP is both paid and VIP.
     */
    val isPaid: Boolean
        get() = this !is Free

    data object Free : EventParams(vendorId = "")

    data class Premium(
        private val vendorId: String
    ) : EventParams(vendorId = vendorId)

    data class VIP(
        private val vendorId: String
    ) : EventParams(vendorId = vendorId)

    /** The names other callers give the same levels. */
    companion object {
        val None: EventParams get() = Free
        val Empty: EventParams get() = Free
        val Default: EventParams get() = Free

        fun Basic(vendorId: String): EventParams = Premium(vendorId)

        fun Plus(vendorId: String): EventParams = VIP(vendorId)
    }
}
