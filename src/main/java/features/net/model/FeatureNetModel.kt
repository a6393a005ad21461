/*
 * Generic serializable wrapper pairing a value of type T with its source and experiment
 * identifiers, the latter mapped to snake_case keys.
 */
package features.net.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeatureNetModel<T>(
    val value: T?,
    val source: String?,
    @SerialName("experiment_key")
    val experimentKey: String?,

    @SerialName("experiment_variation_id")
    val experimentVariationId: String?
)
