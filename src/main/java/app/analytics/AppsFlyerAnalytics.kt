/*
 * Sends the app's analytics to the AppsFlyer singleton, passing the injected Context on each call;
 * user and session properties are accepted but dropped.
 */
package app.analytics

import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import android.content.Context
import com.appsflyer.AppsFlyerLib

class AppsFlyerAnalytics(
    private val context: Context,
) : AnalyticsTracker {
    private fun eventName(event: AnalyticsEvent): String = event.eventName

    override fun setUserId(userId: String) {
        // One call both sets the customer id and logs a session.
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userId, context)
    }

    override fun logEvent(event: AnalyticsEvent, params: Map<String, Any>) {
        // Params pass through unchanged, including an empty map.
        AppsFlyerLib.getInstance().logEvent(context, eventName(event), params)
    }

    override fun setUserProperties(map: Map<String, Any>) {
        // do nothing
    }

    override fun setSessionProperties(map: Map<String, Any>) {
        // do nothing
    }

}
