/*
 * Serializable quiz model whose id is read from and written to JSON key quiz_id, alongside its
 * question list.
 */
package pear.artificialintelligence.data.model.onboarding

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OnboardingData(
    val questions : List<Question>,
    @SerialName("quiz_id")
    val quizId: String,
)
