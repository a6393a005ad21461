/*
 * Forwards warning, error and assert log calls to Firebase Crashlytics as non-fatal reports, with
 * the priority, tag and message set as custom keys first; all other priorities are dropped.
 */
package app.remoteconfig

import logging.Logger as AppLogger
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsTree : AppLogger.Tree() {
    private val loggablePriorities = setOf(Log.ERROR, Log.ASSERT, Log.WARN)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (loggablePriorities.contains(priority)) {
            val crashlytics = FirebaseCrashlytics.getInstance()

            crashlytics.setCustomKey(KEY_PRIORITY, priority)
            crashlytics.setCustomKey(KEY_TAG, tag.orEmpty())
            crashlytics.setCustomKey(KEY_MESSAGE, message)

            // With no throwable, an Exception built from the message is recorded, so the log entry
            // still shows up as a report.
            crashlytics.recordException(t ?: Exception(message))
        }
    }

    companion object {
        private const val KEY_PRIORITY = "priority"
        private const val KEY_TAG = "tag"
        private const val KEY_MESSAGE = "message"
    }
}
