/*
 * Bundles session credentials, onboarding and offer flags, push and notification state, A/B test
 * values and launch counters into one serializable settings value.
 */
package pear.artificialintelligence.data.model.service.settings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import pear.artificialintelligence.data.model.User

/**
 * Every constructor parameter has a default, so input missing any key still decodes into a usable
 * instance.
 */
@Serializable
data class AppSettings(
    val sessionToken: String? = null,
    val sessionUser: User? = null,
    val onboardingShown: Boolean = false,
    val pushToken: String = "",
    val isNotificationsEnabled: Boolean? = null,
    val realUserId: String = "",
    val isDevEnv: Boolean = false,
    val abTests: Map<String, String> = emptyMap(),
    val sessionsCount: Int = 0,
    val limitedOfferEndTimestamp: Long? = null,
    val chatCoinsOfferStartTimestamp: Long? = null,
    val chatCoinsOfferShown: Boolean = false,
    val chatProPlusOfferShown: Boolean = false,
    val isFortuneWheelClaimed: Boolean = false,
    val isFortuneWheelSpinned: Boolean = false,
    val authToken: String? = null,
    val skipOnboardingForDeeplink: Boolean = false,
    val isFirstLaunch: Boolean = true
) {
    // Server host, picked by environment; serialized but not part of equality or copy
    @SerialName("SERVER_URL")
    val serverUrl: String = if (isDevEnv) "api-dev.example" else "api.example"

    /**
     * Filled from realUserId when the object is built; copy recomputes it from the new realUserId.
     */
    val userId: String = realUserId
}
