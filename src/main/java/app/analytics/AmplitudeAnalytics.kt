/*
 * Forwards the app's analytics calls to an injected Amplitude client: the user id, events with
 * optional properties, and property maps turned into Identify operations, with every property
 * value sent as its string form.
 */
package app.analytics

import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import com.amplitude.android.Amplitude
import com.amplitude.core.events.Identify

class AmplitudeAnalytics(
    private val amplitude: Amplitude,
) : AnalyticsTracker {
    private fun eventName(event: AnalyticsEvent): String = event.eventName

    override fun setUserId(userId: String) {
        amplitude.setUserId(userId)
    }

    override fun logEvent(event: AnalyticsEvent, params: Map<String, Any>) {
        // An empty params map sends the event with no properties at all rather than an empty
        // property set.
        if (params.isEmpty()) amplitude.track(eventType = eventName(event))
        else amplitude.track(eventType = eventName(event), eventProperties = params)
    }

    override fun setUserProperties(map: Map<String, Any>) {
        val identify = Identify()
        for ((key, value) in map) {
            identify.set(key, value.toString())
        }
        amplitude.identify(identify)
    }

    override fun setSessionProperties(map: Map<String, Any>) {
        val identify = Identify()
        for ((key, value) in map) {
            // setOnce keeps the first value a key received, whereas setUserProperties uses set,
            // which overwrites on every call.
            identify.setOnce(key, value.toString())
        }
        amplitude.identify(identify)
    }
}
