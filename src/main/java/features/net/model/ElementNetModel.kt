/*
 * Serializable element model with all fields nullable; only selectionVariant, isHeightShort and
 * duration default to null, so callers building it in code may omit them.
 */
package features.net.model

import kotlinx.serialization.Serializable

@Serializable
data class ElementNetModel(
    val key: String?,
    val title: String?,
    val variant: String?,
    val selectionVariant: String? = null,
    val options: List<OptionNetModel?>?,

    val isHeightShort: Boolean? = null,
    val duration: Int? = null
)
