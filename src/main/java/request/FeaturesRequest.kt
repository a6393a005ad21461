/*
 * A serializable request body that lists experiment exposures, each with its key, its variation id
 * and its data as one string.
 */
package request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Body of POST v1/features/experiment-viewed. */
@Serializable
data class FeaturesRequest(
    val items: List<ExperimentItem>,
)

@Serializable
data class ExperimentItem(
    @SerialName("experiment_key") val experimentKey: String,
    @SerialName("variation_id") val variationId: String,
    val data: String,
)
