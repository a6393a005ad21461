package app.remoteconfig

import android.app.Application
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The crash log: the logger's warnings and errors reach Crashlytics as non-fatals, debug lines do not. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashlyticsTreeTest {

    @Test
    fun warningsAndErrorsAreRecordedWithTheirMessage() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Crashlytics is one instance per process, so only records after this count are checked.
        val recorded = crashlytics.recordedExceptions.size
        Logger.plant(CrashlyticsTree())
        val error = IllegalStateException("boom")

        Logger.debug { "loaded" }
        Logger.error(error) { "paywall failed" }
        Logger.w("no app for the link")

        // Applications started by earlier tests of this JVM have planted their own trees too.
        val new = crashlytics.recordedExceptions.drop(recorded)
        // Each planted tree records the same exception, hence distinct. A warning without a
        // throwable arrives as an Exception carrying its message.
        assertEquals(listOf(error.toString(), Exception("no app for the link").toString()), new.map { it.toString() }.distinct())
        // The "message" key holds the last logged message.
        assertEquals("no app for the link", crashlytics.customKeys["message"])
    }
}
