/*
 * Reports whether the settings store holds a usable session token, read as the API key.
 */
package app.paywall2

import app.settings.SettingsRepository

class ApiKeyRepository(
    private val appSettingsLocal: SettingsRepository
) {
    private suspend fun readApiKey(): String? = appSettingsLocal.readSessionToken()

    /**
     * Null, empty or whitespace-only tokens all count as no key.
     */
    suspend fun hasApiKey(): Boolean = !readApiKey().isNullOrBlank()
}
