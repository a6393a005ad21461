// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics): no server; keeps the
// user id, custom keys and recorded exceptions.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    var userId: String? = null
        private set
    val customKeys = HashMap<String, Any>()
    val recordedExceptions = ArrayList<Throwable>()

    fun setUserId(id: String) {
        userId = id
    }

    /**
     * Only String and Int custom keys here; Crashlytics also takes Boolean, Long, Float and Double
     * values.
     */
    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun setCustomKey(key: String, value: Int) {
        customKeys[key] = value
    }

    fun recordException(throwable: Throwable) {
        recordedExceptions += throwable
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
