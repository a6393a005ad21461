/*
 * Serializable option entry with text and optional visuals.
 */
package features.net.model

import kotlinx.serialization.Serializable

/**
 * Only text has no default; image and icon fall back to null.
 */
@Serializable
data class OptionNetModel(
    val text: String?,
    val image: String? = null,
    val icon: String? = null
)
