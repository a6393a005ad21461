/*
 * Holds the token and user returned by a sign-in.
 */
package auth

import pear.artificialintelligence.data.model.User

data class SignInResponse(
    val token: String,
    val user: User
)
