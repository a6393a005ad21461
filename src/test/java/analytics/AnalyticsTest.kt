/*
 * A unit test of Analytics sending events to a list of trackers. It uses a tracker that records
 * each event name with its properties, and the user id it is given.
 */
package analytics

import analytics.ext.logEvent
import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsTest {

    private class RecordingTracker : AnalyticsTracker {
        val events = mutableListOf<Pair<String, Map<String, Any>>>()
        var identifiedAs: String? = null

        override fun logEvent(event: AnalyticsEvent, properties: Map<String, Any>) {
            events += event.eventName to properties
        }

        override fun setUserId(id: String) {
            identifiedAs = id
        }

        override fun setUserProperties(properties: Map<String, Any>) = Unit

        override fun setSessionProperties(properties: Map<String, Any>) = Unit
    }

    @Test
    fun everyTrackerGetsTheEventWithoutEmptyParams() {
        val first = RecordingTracker()
        val second = RecordingTracker()
        val analytics = Analytics(listOf(first, second))

        // Going by the expected lists, the blank string and both nulls are dropped and only
        // persona_id is kept.
        analytics.logEvent(AnalyticsEvent.DiscoverPersonaTap) {
            put("persona_id", 5L)
            put("persona", " ")
            put("source", null)
        }
        analytics.track(AnalyticsEvent.ShareTap, mapOf("type" to null))
        analytics.identify("user-1")

        val expected = listOf(
            "discover_persona_tap" to mapOf<String, Any>("persona_id" to 5L),
            "share_tap" to emptyMap(),
        )
        assertEquals(expected, first.events)
        assertEquals(expected, second.events)
        // Only the second tracker's id is checked, and identify adds no event to either list.
        assertEquals("user-1", second.identifiedAs)
    }
}
