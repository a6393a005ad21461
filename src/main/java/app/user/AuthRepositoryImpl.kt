/*
 * Implements AuthApi by sending AuthService an AuthRequest tagged "android" that carries the
 * caller's version and user id.
 */
package app.user

import network.AuthService
import pear.artificialintelligence.data.model.service.auth.AuthRequest
import repository.AuthApi

class AuthRepositoryImpl(private val authApi: AuthService) : AuthApi {
    override suspend fun requestToken(version: String, userId: String) =
        authApi.requestToken(AuthRequest("android", version, userId))
}
