// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig / FirebaseRemoteConfigValue (Firebase Remote
// Config): there is no server, so fetches bring nothing new and values come from the defaults the app sets.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    var configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        // Kept but never read here; the real client limits fetches by this interval.
        configSettings = settings
        return done(null)
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        synchronized(this.defaults) {
            this.defaults.clear()
            defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        }
        return done(null)
    }

    /** True when fetched values were activated; with no server there never are any. */
    fun fetchAndActivate(): Task<Boolean> = done(false)

    fun getValue(key: String): FirebaseRemoteConfigValue =
        FirebaseRemoteConfigValue(synchronized(defaults) { defaults[key] })

    private fun <T> done(value: T) = TaskCompletionSource<T>().apply { setResult(value) }.task

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}

/** A key's value; a key with no default reads as "". */
class FirebaseRemoteConfigValue internal constructor(private val value: String?) {
    fun asString(): String = value.orEmpty()
}
