package pear.artificialintelligence.data.model.characters

import kotlinx.serialization.Serializable

/**
 * Private picture URL together with its key.
 */
@Serializable
data class PrivatePicUrlRaw(
    val key: String,
    val url: String
)
