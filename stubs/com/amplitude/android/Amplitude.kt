// Stand-in for com.amplitude.android.Amplitude / Configuration (Amplitude SDK): no server; keeps the user id, the
// tracked events and the user properties it is given.
package com.amplitude.android

import android.content.Context
import com.amplitude.core.events.Identify

/** isDebuggable and sdkEnv are the further settings the app passes (under the names it gives them); kept only. */
class Configuration(
    val apiKey: String,
    val context: Context,
    val isDebuggable: Boolean = false,
    val sdkEnv: SdkEnvironment = SdkEnvironment.DEFAULT,
)

enum class SdkEnvironment { DEFAULT }

class Amplitude(val configuration: Configuration) {
    var userId: String? = null
        private set
    val trackedEvents = ArrayList<Pair<String, Map<String, Any?>?>>()
    val userProperties = LinkedHashMap<String, Any>()

    fun setUserId(userId: String?): Amplitude = apply { this.userId = userId }

    fun track(eventType: String, eventProperties: Map<String, Any?>? = null): Amplitude =
        apply { trackedEvents += eventType to eventProperties }

    /** \$set overwrites a property; \$setOnce sets it only if it has no value yet. */
    fun identify(identify: Identify): Amplitude = apply {
        identify.properties["\$set"]?.let { userProperties.putAll(it) }
        identify.properties["\$setOnce"]?.forEach { (key, value) -> userProperties.putIfAbsent(key, value) }
    }
}
