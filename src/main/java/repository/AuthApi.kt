package repository

import auth.AuthResponse

/** The backend's token for a device: [userId] is the device's user id, [version] the app's. */
interface AuthApi {
    /**
     * Version comes first, then user id; both are strings, so swapping them still compiles.
     */
    suspend fun requestToken(version: String, userId: String): AuthResponse
}
