/*
 * Serializable user with id, name and email.
 */
package pear.artificialintelligence.data.model

import kotlinx.serialization.Serializable

/**
 * None of the fields has a default, so all three must be present when decoding.
 */
@Serializable
data class User(
    val id: String,
    val name: String,
    val email: String,
)
