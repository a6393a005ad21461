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
     * Serializes every write made through this repository, so two setters never interleave their
     * copy-based updates. Writers that use sessionDataStore directly do not take this lock.
     */
    private val mutex = Mutex()


    // Setters
    suspend fun setStringSettingA(value: String?) {
        mutex.withLock {
            // Passing null stores null for authToken rather than leaving the previous value.
            sessionDataStore.updateData { it.copy(authToken = value) }
        }
    }

    suspend fun setBooleanSettingA(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(chatCoinsOfferShown = value) }
        }
    }

    suspend fun setLongSettingA(value: Long?) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(chatCoinsOfferStartTimestamp = value) }
        }
    }

    suspend fun setBooleanSettingB(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(chatProPlusOfferShown = value) }
        }
    }

    suspend fun setBooleanSettingC(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(isDevEnv = value) }
        }
    }

    // Flows
    fun getSettingsFlow(): Flow<AppSettings> =
        sessionDataStore.data

    // Writes isFirstLaunch = false under the lock and returns the updated settings.
    suspend fun getSettings(): AppSettings {
        return mutex.withLock {
            // The returned value is the settings after this write, not a plain read. Unlike the
            // setters, the lock is held for the caller's result too.
            sessionDataStore.updateData { it.copy(isFirstLaunch = false) }
        }
    }

    /**
     * Takes the first emitted value without the lock, so it can observe state from just before a
     * pending setter finishes.
     */
    suspend fun observeSettings(): AppSettings =
        sessionDataStore.data.first()

    /**
     * Returns only sessionToken from that first emission; other fields are ignored.
     */
    suspend fun observeMappedSettings(): String? =
        sessionDataStore.data
            .map { preferences -> preferences.sessionToken }
            .first()

    suspend fun setLongSettingB(value: Long?) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(limitedOfferEndTimestamp = value) }
        }
    }

    suspend fun setStringSettingB(value: String?) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(pushToken = value.orEmpty()) }
        }
    }

    suspend fun setBooleanSettingD(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(isNotificationsEnabled = value) }
        }
    }

    suspend fun setBooleanSettingE(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(onboardingShown = value) }
        }
    }

    suspend fun setIntSetting(value: Int) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(sessionsCount = value) }
        }
    }

    suspend fun setBooleanSettingF(value: Boolean) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(skipOnboardingForDeeplink = value) }
        }
    }

    suspend fun setStringSettingC(value: String?) {
        mutex.withLock {
            sessionDataStore.updateData { it.copy(realUserId = value.orEmpty()) }
        }
    }

    suspend fun setMapSetting(value: Map<String, Any?>?) {
        mutex.withLock {
            // A null map replaces any stored abTests entirely; entries are not merged with the
            // existing ones.
            sessionDataStore.updateData { it.copy(abTests = value.orEmpty().mapValues { it.value.toString() }) }
        }
    }

}
