/*
 * Serializable quiz answer option: the JSON key option_id fills id, and a missing subText or image
 * decodes to null.
 */
package pear.artificialintelligence.domain.usecase.quiz.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OptionModelRaw(
    @SerialName("option_id")
    val id: String,
    val text: String,
    val subText: String? = null,
    val image: String? = null,
)
