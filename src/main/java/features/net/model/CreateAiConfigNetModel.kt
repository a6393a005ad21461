/*
 * Serializable request body carrying a nullable list of possibly null stages.
 */
package features.net.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateAiConfigNetModel(
    val stages: List<StageNetModel?>?
)
