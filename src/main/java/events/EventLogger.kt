package events

import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.ext.logEvent
import billing.PurchaseEvent

object EventLogger {

    /** Logs a failed purchase with its type, product and error. */
    fun logFailure(analytics: Analytics, error: Any?, type: PurchaseEvent.EventType, productId: String) =
        analytics.logEvent(AnalyticsEvent.StatePaywallPaymentFailed) {
            type(type)
            param("product_id", productId)
            // The error is sent as its toString text, or as null when there is no error.
            param("error", error?.toString())
        }
}
