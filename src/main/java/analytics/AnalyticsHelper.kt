package analytics

import analytics.AnalyticsEvent.PhotoFromCamera
import analytics.AnalyticsEvent.PhotoFromGallery
import events.PickerSource

/**
 * Analytics calls shared by several screens.
 */
object AnalyticsHelper {

    /** Records the A/B test group the user landed in as a user property. */
    fun logAbTestVariant(analytics: Analytics, key: String, variant: String) =
        analytics.setUserProperties(mapOf(key to variant))

    /**
     * Same effect as logAbTestVariant: one user property, set on every tracker.
     */
    fun enqueueUserAttribute(analytics: Analytics, attribute: String, value: Any) =
        analytics.setUserProperties(mapOf(attribute to value))

    /** Logs the picker the chat's attachment dialog opened. */
    fun logPickerSource(analytics: Analytics, source: PickerSource) = analytics.logEvent(
        when (source.type) {
            // The when has no else branch, so adding a Type stops this from compiling until it is
            // given an event.
            PickerSource.Type.GALLERY -> PhotoFromGallery
            PickerSource.Type.CAMERA -> PhotoFromCamera
        },
        mapOf("source" to "chat"),
    )
}
