/*
 * Describes one quiz screen decoded by kotlinx.serialization, mapping snake_case keys such as
 * screen_id and duration_ms onto Kotlin properties.
 */
package pear.artificialintelligence.domain.usecase.quiz.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, type and title lack defaults, so input without the other keys still decodes with those
 * fields null.
 */
@Serializable
data class QuizScreenRaw(
    @SerialName("screen_id")
    val id: String,
    val type: String,
    @SerialName("selection_type")
    val selectionType: String? = null,
    val title: String,
    val subtitle: String? = null,
    @SerialName("head_image")
    val headImage: String? = null,
    val options: List<OptionModelRaw>? = null,
    @SerialName("button_text")
    val buttonText: String? = null,
    @SerialName("duration_ms")
    val duration: Int? = null,
)
