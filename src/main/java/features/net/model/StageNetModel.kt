package features.net.model

import kotlinx.serialization.Serializable

/** One step of the create-AI flow: the elements shown together. */
@Serializable
data class StageNetModel(
    val elements: List<ElementNetModel?>?,
)
