package analytics.ext

import analytics.Analytics
import analytics.AnalyticsEvent
import app.analytics.EventBuilder

/** Logs [event] with the parameters put on an [EventBuilder] by [build]. */
fun Analytics.logEvent(event: AnalyticsEvent, build: EventBuilder.() -> Unit) =
    logEvent(event, EventBuilder().apply(build).params)

/** Logs [event] with the parameters that [build] puts on the given [EventBuilder]. */
fun Analytics.trackEvent(event: AnalyticsEvent, build: (EventBuilder) -> Unit) =
    logEvent(event, EventBuilder().also(build).params)
