/*
 * Persists app settings through a SessionDataStore, offering reads as a live flow or one-off
 * snapshots and writes as single-field setters. Every setter and clearFirstLaunch hold the shared
 * mutex while calling updateData with a copy of the current AppSettings that changes one field, so
 * writes made through this instance run one at a time. Reads take no lock and see whatever the
 * store emits.
 */
package app.settings

import datastore.SessionDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pear.artificialintelligence.data.model.service.settings.AppSettings

class SettingsRepository(private val sessionDataStore: SessionDataStore) {

    /**
     * Shared by every write in this class; it orders writes from this one repository instance
     * only, and readers never wait on it.
     */
    private val mutex = Mutex()


    // Setters
    suspend fun setAuthToken(value: String?) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(authToken = value) }
        }
    }

    suspend fun setChatCoinsOfferShown(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(chatCoinsOfferShown = value) }
        }
    }

    suspend fun setChatCoinsOfferStartTimestamp(value: Long?) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(chatCoinsOfferStartTimestamp = value) }
        }
    }

    suspend fun setChatProPlusOfferShown(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(chatProPlusOfferShown = value) }
        }
    }

    suspend fun setDevEnv(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(isDevEnv = value) }
        }
    }

    // Flows
    fun getSettingsFlow(): Flow<AppSettings> =
        sessionDataStore.data

    // Writes isFirstLaunch = false under the lock and returns the updated settings.
    suspend fun clearFirstLaunch(): AppSettings {
        return mutex.withLock {
            sessionDataStore.updateData { it.copy(isFirstLaunch = false) }
        }
    }

    /**
     * Takes the first value of the data flow as a one-time snapshot, so changes made after the
     * call are not reflected in the result.
     */
    suspend fun readSettings(): AppSettings =
        sessionDataStore.data.first()

    /**
     * Returns sessionToken from the first emitted settings, which may be null.
     */
    suspend fun readSessionToken(): String? =
        sessionDataStore.data
            .map { preferences -> preferences.sessionToken }
            .first()

    suspend fun setLimitedOfferEndTimestamp(value: Long?) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(limitedOfferEndTimestamp = value) }
        }
    }

    /**
     * A null token is stored as an empty string, so later reads cannot tell a cleared value from
     * an empty one.
     */
    suspend fun setPushToken(value: String?) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(pushToken = value.orEmpty()) }
        }
    }

    suspend fun setNotificationsEnabled(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(isNotificationsEnabled = value) }
        }
    }

    suspend fun setOnboardingShown(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(onboardingShown = value) }
        }
    }

    suspend fun setSessionsCount(value: Int) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(sessionsCount = value) }
        }
    }

    suspend fun setSkipOnboardingForDeeplink(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(skipOnboardingForDeeplink = value) }
        }
    }

    /**
     * As with the push token, null is stored as an empty string.
     */
    suspend fun setRealUserId(value: String?) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(realUserId = value.orEmpty()) }
        }
    }

    /**
     * A null map is stored as an empty map, and each value is kept through toString, so mapOf("a"
     * to 1, "b" to null) is stored as "a" to "1" and "b" to "null".
     */
    suspend fun setAbTests(value: Map<String, Any?>?) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(abTests = value.orEmpty().mapValues { it.value.toString() }) }
        }
    }

}
