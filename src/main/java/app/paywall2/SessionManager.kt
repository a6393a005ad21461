/*
 * Decides which user id this install uses, stores it through the settings repository and asks
 * AuthApi for a token for it, besides passing many simple setting writes straight through.
 * initUserId keeps a stored realUserId, or builds a new id from the Android ID, then the
 * advertising id, then a random string, prefixed with the environment name. resolveUserId may swap
 * a new id for a deep-link value and waits up to 500 ms for onDeepLinkResult to deliver one, using
 * the shared lock and condition. It then saves the id, suspends until the token request finishes,
 * and returns userId as read back from settings.
 */
package app.paywall2

import ui.catalog.AppEnvironment
import org.koin.core.scope.Scope as KoinScope
import repository.AuthApi
import org.koin.core.qualifier.Qualifier
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext as AppContainer
import org.koin.core.parameter.ParametersDefinition
import org.koin.mp.KoinPlatformTools
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import android.content.Context
import android.provider.Settings
import com.appsflyer.deeplink.DeepLinkResult
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.settings.SettingsRepository
import logging.Logger

class SessionManager(
    private val appContext: Context,
    private val appSettingsLocalSource: SettingsRepository
) {

    /**
     * Set by onDeepLinkResult and read by resolveUserId; null means no deep-link result has been
     * delivered yet.
     */
    private var deepLinkResult: DeepLinkResult? = null
    private val lock = ReentrantLock()
    /**
     * Lets resolveUserId sleep until onDeepLinkResult signals or the timeout passes.
     */
    private val lockCondition = lock.newCondition()

    /**
     * AuthApi is looked up from the Koin root scope on the first read of value, not when
     * SessionManager is built.
     */
    @OptIn(KoinInternalApi::class)
    private val authApiLazy = lazy(
        KoinPlatformTools.defaultLazyMode(),
        AuthApiProviderFactory(
            koinScope = AppContainer.get().scopeRegistry.rootScope
        )
    )

    private fun getAuthApi(): AuthApi {
        return authApiLazy.value
    }

    fun getSettingsFlow() = appSettingsLocalSource.getSettingsFlow()

    private fun readAndroidId(): String? {
        return try {
            Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            Logger.error(e) { "failed to get android id" }
            null
        }
    }

    private fun readAdvertisingId(): String? {
        return try {
            AdvertisingIdClient.getAdvertisingIdInfo(appContext).id
                .takeUnless { it == "00000000-0000-0000-0000-000000000000" }
        } catch (e: Exception) {
            Logger.error(e) { "failed to get advertising id" }
            null
        }
    }

    /**
     * Gives "ag" plus 20 characters from A–Z, a–z and 0–9, so 22 characters in all.
     */
    private fun generateRandomId() = "ag" + randomAlphanumeric(20)

    /**
     * With fruitName "x" and id "abc" this returns "x_abc".
     */
    private fun buildUserId(id: String) = AppEnvironment.INSTANCE.fruitName + "_" + id

    /**
     * Each source catches its own exception and yields null, so a failing or blank source falls
     * through to the next and the random id is the last resort.
     */
    private fun getOrCreateUserId(): String {
        val stableId = readAndroidId()?.takeIf { it.isNotBlank() }
        if (stableId != null) {
            Logger.debug { "new userId (androidId) $stableId" }
            return stableId
        }

        val advertisingId = readAdvertisingId()?.takeIf { it.isNotEmpty() }
        if (advertisingId != null) {
            Logger.debug { "new userId (advertisingId) $advertisingId" }
            return advertisingId
        }

        val randomId = generateRandomId()
        Logger.debug { "new userId (generate) $randomId" }
        return randomId
    }

    /**
     * A blank realUserId is treated as a fresh install; a stored one is passed on unchanged and
     * flagged as existing, which skips the deep-link wait.
     */
    suspend fun initUserId(): String {
        Logger.debug { "checking appsettings" }
        val settings = appSettingsLocalSource.readSettings()
        val storedUserId = settings.realUserId
        return if (storedUserId.isBlank()) {
            val generatedId = getOrCreateUserId()

            val sanitizedId = buildUserId(generatedId)
            Logger.debug { "create userId, $sanitizedId" }
            resolveUserId(sanitizedId, isExistingUser = false)
        } else {
            Logger.debug { "we have userId in prefs, $storedUserId" }
            resolveUserId(storedUserId, isExistingUser = true)
        }
    }

    private suspend fun resolveUserId(
        newUserId: String,
        isExistingUser: Boolean = false
    ): String {
        var effectiveUserId = newUserId

        // Give a pending deep link up to 500 ms to arrive before choosing the user id.
        if (!isExistingUser) {
            lock.withLock {
                Logger.debug { "waiting deeplink" }
                // Skipping the await when a result is already stored avoids waiting out the
                // timeout for a signal that was sent earlier.
                if (deepLinkResult == null)
                    lockCondition.await(500, TimeUnit.MILLISECONDS)
            }
        }

        // Read once so every check below sees the same value.
        val currentResult = deepLinkResult

        // Only a FOUND result whose deepLinkValue equals "web2app" in any case can replace a new
        // id; a missing deep_link_sub1 keeps newUserId.
        if (!isExistingUser &&
            currentResult != null &&
            currentResult.status == DeepLinkResult.Status.FOUND &&
            currentResult.deepLink.deepLinkValue.equals(
                "web2app",
                ignoreCase = true
            )
        ) {

            val sub =
                currentResult.deepLink.getStringValue("deep_link_sub1")

            Logger.debug { "deeplink sub $sub" }

            if (sub != null) {
                effectiveUserId = sub
            }
        }
        val settings = appSettingsLocalSource.readSettings()
        val authToken = settings.authToken
        // An existing user with a non-blank token returns without writing or requesting anything;
        // otherwise the chosen id is saved as realUserId and a token is requested. The returned
        // value is the separate userId field, read after the request.
        if (effectiveUserId == newUserId && isExistingUser && !authToken.isNullOrBlank()) {
            return appSettingsLocalSource.readSettings().userId
        } else {
            appSettingsLocalSource.setRealUserId(effectiveUserId)
            AuthTokenLauncher(
                token = effectiveUserId
            ).invoke()
            return appSettingsLocalSource.readSettings().userId
        }
    }

    suspend fun setChatOfferShown(shown: Boolean) {
        appSettingsLocalSource.setChatCoinsOfferShown(shown)
    }

    suspend fun setChatCoinsOfferStartTimestamp(time: Long) {
        appSettingsLocalSource.setChatCoinsOfferStartTimestamp(time)
    }

    suspend fun setChatProPlusOfferShown(isEnabled: Boolean) {
        appSettingsLocalSource.setChatProPlusOfferShown(isEnabled)
    }

    /**
     * A web2app result also sets the skip-onboarding flag, blocking the calling thread until it is
     * written. The result is stored before the signal so a woken waiter can read it.
     */
    fun onDeepLinkResult(it: DeepLinkResult) {
        deepLinkResult = it
        if (it.status == DeepLinkResult.Status.FOUND &&
            it.deepLink.deepLinkValue.equals("web2app", ignoreCase = true)
        ) {
            runBlocking {
                appSettingsLocalSource.setSkipOnboardingForDeeplink(true)
                Logger.debug { "onboardingShown2 set" }
            }
        }
        lock.withLock {
            lockCondition.signal()
        }
    }

    /**
     * Clearing the token means the next resolveUserId for an existing user requests a new one
     * instead of returning early.
     */
    suspend fun setDevEnv(isDevEnv: Boolean) {
        appSettingsLocalSource.setDevEnv(isDevEnv)
        appSettingsLocalSource.setAuthToken(null)
    }

    suspend fun setLimitedOfferEndTimestamp(timestamp: Long) {
        appSettingsLocalSource.setLimitedOfferEndTimestamp(timestamp)
    }

    suspend fun savePushToken(token: String) {
        appSettingsLocalSource.setPushToken(token)
    }

    suspend fun setNotificationsEnabled(isEnabled: Boolean) {
        appSettingsLocalSource.setNotificationsEnabled(isEnabled)
    }

    suspend fun setOnboardingShown(isEnabled: Boolean) {
        appSettingsLocalSource.setOnboardingShown(isEnabled)
    }

    suspend fun setSessionsCount(count: Int) {
        appSettingsLocalSource.setSessionsCount(count)
    }

    suspend fun setAbTests(abTests: Map<String, Any>) {
        appSettingsLocalSource.setAbTests(abTests)
    }

    /**
     * The flag is read before clearFirstLaunch runs, so the caller gets the value from before this
     * call.
     */
    suspend fun checkFirstLaunch(): Boolean {

        val settings = appSettingsLocalSource.readSettings()

        val isFirstLaunch = settings.isFirstLaunch
        appSettingsLocalSource.clearFirstLaunch()
        return isFirstLaunch
    }

    /**
     * Kept only in memory and starts at 0 for each instance.
     */
    var messagesSentCount = 0

    /**
     * Skips the Android ID, advertising id and environment prefix, but still waits for and honours
     * a web2app deep link, then resets onboarding.
     */
    suspend fun generateNewUser() {
        val newId = generateRandomId()
        resolveUserId(newId, isExistingUser = false)
        appSettingsLocalSource.setOnboardingShown(false)
    }

    private inner class AuthTokenSaver(
        private val token: String
    ) {

        /**
         * Failures of the request or the save are logged and swallowed, so the stored token stays
         * as it was and resolveUserId carries on.
         */
        suspend fun save() {
            try {
                val response = getAuthApi()
                    .requestToken(
                        version = "123",
                        userId = token
                    )
                appSettingsLocalSource.setAuthToken(response.token)
                Logger.debug { "auth token saved" }
            } catch (e: Exception) {
                Logger.error(e) { "failed to get&save auth token" }
            }
        }
    }

    private inner class AuthTokenLauncher(
        private val token: String
    ) {

        // Suspends until the launched token request has finished.
        suspend operator fun invoke() {
            // coroutineScope does not return until the launched child finishes, so the caller
            // reads settings only after the save attempt.
            coroutineScope {
                launch {
                    AuthTokenSaver(
                        token = token
                    ).save()
                }
            }
        }
    }

    suspend fun loadAppSettings() = appSettingsLocalSource.readSettings()

    /**
     * chars holds 62 characters; each position is drawn independently.
     */
    private fun randomAlphanumeric(length: Int): String {
        val chars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
        return (1..length).map { chars.random() }.joinToString("")
    }

    /**
     * Serves as the lazy initializer; qualifier and params stay null where it is created above.
     */
    private class AuthApiProviderFactory(
        private val koinScope: KoinScope,
        private val qualifier: Qualifier? = null,
        private val params: ParametersDefinition? = null
    ) : () -> AuthApi {
        override fun invoke(): AuthApi = koinScope.get(AuthApi::class, qualifier, params)
    }

}
