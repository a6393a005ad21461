/*
 * Serializable quiz configuration that maps snake_case JSON keys onto properties; the id key fills
 * quizVersionId, and quiz_screens holds the screen list.
 */
package pear.artificialintelligence.domain.usecase.quiz.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class QuizConfigRaw(
    @SerialName("id")
    val quizVersionId: String,
    @SerialName("app_review_request_quiz_number")
    val appReviewRequestQuizNumber: Int?,
    @SerialName("notification_request_quiz_number")
    val notificationRequestQuizNumber: Int?,
    @SerialName("quiz_screens")
    val quizScreens: List<QuizScreenRaw>,
)
