/*
 * Serializable question whose id and option list use JSON keys question_id and selected_options,
 * with title unchanged.
 */
package pear.artificialintelligence.data.model.onboarding

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Question(
    @SerialName("question_id")
    val questionId: String,
    val title: String,
    @SerialName("selected_options")
    val selectedOptions: List<Option>
)
