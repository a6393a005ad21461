/*
 * Wraps an interest list for serialization, and a missing interests key decodes as an empty list.
 */
package pear.artificialintelligence.data.model.characters

import kotlinx.serialization.Serializable

@Serializable
data class InterestsRaw(
    val interests: List<String> = emptyList()
)
