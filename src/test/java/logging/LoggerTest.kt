package logging

import android.app.Application
import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoggerTest {

    @Test
    fun everyLineReachesThePlantedTreesWithItsPriority() {
        val lines = mutableListOf<Triple<Int, String, Throwable?>>()
        // Work left running by earlier tests of this JVM logs too: only this thread's lines count.
        val thread = Thread.currentThread()
        Logger.plant(object : Logger.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (Thread.currentThread() == thread) lines += Triple(priority, message, t)
            }
        })
        val error = IllegalStateException("boom")

        Logger.debug { "loaded" }
        // logError logs the throwable's own message at ERROR, with the throwable attached.
        error.logError()
        Logger.error(throwable = error) { "paywall failed" }

        // The list also fixes the order of the lines, and that a debug line reaches the Tree with
        // a null throwable.
        assertEquals(
            listOf(
                Triple(Log.DEBUG, "loaded", null),
                Triple(Log.ERROR, "boom", error),
                Triple(Log.ERROR, "paywall failed", error),
            ),
            lines,
        )
    }
}
