package analytics

/**
 * The app's analytics: each event, user id and user property goes to every tracker.
 * Parameters with a null value are left out.
 */
class Analytics(private val trackers: List<AnalyticsTracker>) {

    fun logEvent(event: AnalyticsEvent, params: Map<String, Any?> = emptyMap()) {
        // Null-valued parameters are dropped here. On a key in both maps, the caller's value
        // replaces the event's own. For example, event {a=1} with params {a=2, b=null} sends
        // {a=2}.
        val sent = event.params + params.mapNotNull { (key, value) -> value?.let { key to it } }
        trackers.forEach { it.logEvent(event, sent) }
    }

    /**
     * Same as logEvent, with no default for params.
     */
    fun log(event: AnalyticsEvent, params: Map<String, Any?>) = logEvent(event, params)

    fun track(event: AnalyticsEvent, params: Map<String, Any?> = emptyMap()) = logEvent(event, params)

    /** Sets the non-null values of [properties] as user properties of every tracker. */
    fun track(properties: Map<String, Any?>) =
        setUserProperties(properties.mapNotNull { (key, value) -> value?.let { key to it } }.toMap())

    fun trackWithParams(event: AnalyticsEvent, params: Map<String, Any?>) = logEvent(event, params)

    /**
     * The id goes to each tracker in list order; a tracker that throws stops the ones after it.
     */
    fun identify(userId: String) = trackers.forEach { it.setUserId(userId) }

    fun setUserProperties(properties: Map<String, Any>) = trackers.forEach { it.setUserProperties(properties) }
}

/** Logs [event] with the parameters that [params] returns. */
fun Analytics.logEvent(event: AnalyticsEvent, params: () -> Map<String, Any?>) = logEvent(event, params())
