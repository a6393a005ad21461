/*
 * Serializable answer choice; optionId maps to JSON key option_id, while text keeps its own name.
 */
package pear.artificialintelligence.data.model.onboarding

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Option(
    @SerialName("option_id")
    val optionId: String,
    val text: String
)
