package billing

/** Purchase analytics: the kind of screen a purchase was started from. */
object PurchaseEvent {
    /**
     * PAYWALL is the only value, so any EventType here names a paywall.
     */
    enum class EventType { PAYWALL }
}
