/*
 * Wraps Firebase Remote Config. Construction sets a 600-second fetch interval and in-app defaults.
 * fetchRemoteConfig then activates fetched values and stores the NSFW A/B variant in persisted
 * settings. getBooleanSetting reads the stored variant, not the live value, so a user keeps the
 * first variant seen. getString and isDevUser read Remote Config directly. The NSFW StateFlow and
 * the attribution flag are set by outside callers.
 */
package app.remoteconfig

import app.text.RemoteConfigDefaults
import app.paywall2.SessionManager
import analytics.Analytics
import analytics.AnalyticsHelper
import logging.Logger as AppLogger
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.tasks.await
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FeatureChecker : KoinComponent {
    private val appSettingsRepository: SessionManager by inject()
    private val analyticsService: Analytics by inject()

    private val remoteConfig = FirebaseRemoteConfig.getInstance()
    private val _sendNsfwFlow = MutableStateFlow<Boolean?>(null)
    private val sendNsfwFlow = _sendNsfwFlow.asStateFlow()
    /** What attribution said of this install: true for a non-organic one, null when it said nothing. */
    @Volatile
    private var realUserIdValid: Boolean? = null

    init {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(remoteConfigUpdateIntervalSeconds)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(RemoteConfigDefaults.DEFAULTS)
    }

    suspend fun fetchRemoteConfig(settingsRepository: SessionManager, analytics: Analytics) {
        try {
            // Fetch or activation failures are logged and swallowed, leaving any stored variant as
            // it was.
            remoteConfig.fetchAndActivate().await()

            assignAbTestVariant(KEY_SEND_NSFW, settingsRepository, analytics)
        } catch (error: Exception) {
            AppLogger.logger.error(error, "failed to fetch remote config")
        }
    }

    @Suppress("SameParameterValue")
    private suspend fun assignAbTestVariant(key: String, settingsRepository: SessionManager, analytics: Analytics) {
        val variant = remoteConfig.getValue(key).asString()
        // A blank value means no variant is configured for the key, so nothing is stored or
        // reported.
        if (variant.isBlank()) return

        val attributes = settingsRepository.loadAppSettings().abTests.toMutableMap()
        // Only the first variant is stored and reported. If "false" is stored and the config later
        // says "true", the stored "false" stays.
        if (!attributes.containsKey(key)) {
            attributes[key] = variant

            AnalyticsHelper.logAbTestVariant(analytics, key, variant)
        }
        settingsRepository.setAbTests(attributes)

        AppLogger.logger.log("abTestVariant $key ${attributes[key]}")
    }

    suspend fun getBooleanSetting(settingsRepository: SessionManager, key: String): Boolean {
        // A missing key gives false; toBoolean is true only for "true", ignoring case.
        return settingsRepository.loadAppSettings().abTests[key]?.toBoolean() ?: false
    }

    fun getString(key: String): String {
        return remoteConfig.getValue(key).asString()
    }

    fun getSendNsfwFlow(): StateFlow<Boolean?> = sendNsfwFlow

    fun isDevUser(userId: String): Boolean {
        val devUserIds = remoteConfig.getValue("devUserIds").asString()
        if (devUserIds.isBlank()) {
            return false
        }
        // devUserIds is a JSON object whose values are user ids, compared without regard to case;
        // malformed JSON makes the constructor throw.
        val json = JSONObject(devUserIds)
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (userId.equals(json.getString(key), true)) {
                return true
            }
        }
        return false
    }

    /**
     * Both a null and a false attribution result give false, as does a blank id.
     */
    fun isRealUserIdValid(userId: String): Boolean = userId.isNotBlank() && realUserIdValid == true

    fun setRealUserIdValid(value: Boolean?) {
        realUserIdValid = value
    }

    fun setSendNsfw(value: Boolean?) {
        // StateFlow does not emit again when the new value equals the current one.
        _sendNsfwFlow.update { value }
    }

    companion object {
        private const val remoteConfigUpdateIntervalSeconds = 600L

        private const val KEY_SEND_NSFW = "isSendNSFW"
    }
}
