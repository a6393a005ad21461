/*
 * Chat events that carry their own parameters, each map built once when the event is built.
 * Analytics.logEvent then joins the map with any parameters of the call. All three send persona_id
 * and persona, and enum values go as their names, such as PHOTO or GALLERY.
 */
package analytics.events

import analytics.AnalyticsEvent

/** A like or dislike the user gave a persona's message. */
class MessageFeedbackEvent(
    personaId: Long,
    persona: String,
    contentType: ContentType,
    feedback: Feedback,
) : AnalyticsEvent("message_feedback") {

    enum class ContentType { TEXT, PHOTO, VOICE }

    sealed class Feedback {
        data object Like : Feedback()

        data class Dislike(val reason: Reason) : Feedback() {
            sealed class Reason {
                data class Text(val text: String) : Reason()
            }
        }
    }

    override val params: Map<String, Any> = buildMap {
        put("persona_id", personaId)
        put("persona", persona)
        put("content_type", contentType.name)
        // A like sends feedback=like. A dislike sends feedback=dislike plus its reason text, so
        // Dislike(Reason.Text("boring")) also adds reason=boring.
        when (feedback) {
            Feedback.Like -> put("feedback", "like")
            is Feedback.Dislike -> {
                put("feedback", "dislike")
                when (val reason = feedback.reason) {
                    is Feedback.Dislike.Reason.Text -> put("reason", reason.text)
                }
            }
        }
    }
}

/** A photo the user sent to a persona. */
class PhotoUploadedEvent(personaId: Long, persona: String, source: Source) : AnalyticsEvent("photo_uploaded") {

    enum class Source { CAMERA, GALLERY }

    override val params: Map<String, Any> =
        mapOf("persona_id" to personaId, "persona" to persona, "source" to source.name)
}

/** A tap on the chat's attachment button. */
class AttachmentTapEvent(personaId: Long, persona: String) : AnalyticsEvent("attachment_tap") {

    override val params: Map<String, Any> = mapOf("persona_id" to personaId, "persona" to persona)
}
