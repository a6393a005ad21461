/*
 * Declares one Retrofit call that posts credentials and suspends until the token response is
 * decoded.
 */
package network

import auth.AuthResponse
import retrofit2.http.Body
import retrofit2.http.POST
import pear.artificialintelligence.data.model.service.auth.AuthRequest

interface AuthService {

    @POST("/v1/auth/token")
    suspend fun requestToken(@Body authRequest: AuthRequest): AuthResponse

    companion object
}
