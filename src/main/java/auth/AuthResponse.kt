package auth

import kotlinx.serialization.Serializable

/** The token POST /v1/auth/token issues; it goes out as "Authorization: Bearer <token>". */
@Serializable
data class AuthResponse(
    val token: String,
)
