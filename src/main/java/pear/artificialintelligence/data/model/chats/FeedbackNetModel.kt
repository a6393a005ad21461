/*
 * Serializable feedback payload with a nullable positive-or-negative flag and a nullable
 * negative-reason string, both read from snake_case keys.
 */
package pear.artificialintelligence.data.model.chats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeedbackNetModel (
    @SerialName("is_feedback_positive")
    val isFeedbackPositive: Boolean?,
    @SerialName("negative_feedback_reason")
    val negativeFeedbackReason: String?
)
