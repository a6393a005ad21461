package app.network

import app.paywall2.SessionManager
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.http.URLProtocol

/** Where a Ktor call to the backend goes and as whom. */
fun interface ApiConfiguration {
    suspend fun configure(request: HttpRequestBuilder)
}

object ApiConfigurationFactory {
    /** The settings' server host over https, read at each call, with the stored auth token. */
    fun provideCoreService(sessionManager: SessionManager) = ApiConfiguration { request ->
        val settings = sessionManager.loadAppSettings()
        // Only the protocol and host are set. The path and query stay as the request built them.
        // Settings are read on every call, so a new host applies to the next request.
        request.url.protocol = URLProtocol.HTTPS
        request.url.host = settings.serverUrl
        // With no stored token, the request goes without an Authorization header.
        settings.authToken?.let { request.bearerAuth(it) }
    }
}
