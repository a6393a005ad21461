/*
 * Holds platform, version and user id strings as a kotlinx-serializable data class.
 */
package pear.artificialintelligence.data.model.service.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialization reads and writes userId under the key "sub" instead of its property name.
 */
@Serializable
data class AuthRequest(
    val platform: String,
    val version: String,
    @SerialName("sub") val userId: String,
)
