/*
 * Carries an SLF4J MDC snapshot, taken by default from the thread that creates it, into a
 * coroutine. Each time the coroutine runs on a thread, its map is installed, and when it leaves,
 * the thread's previous map is put back.
 */
package app.logging.mdc

import kotlinx.coroutines.ThreadContextElement
import org.slf4j.MDC
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Propagates a copy of the calling thread's MDC context map to the coroutine on its task thread.
 */
class MdcContext(
    private val contextMap: Map<String, String>? = MDC.getCopyOfContextMap(),
) : ThreadContextElement<Map<String, String>?>, AbstractCoroutineContextElement(Key) {

    companion object Key : CoroutineContext.Key<MdcContext>

    override fun updateThreadContext(context: CoroutineContext): Map<String, String>? {
        /**
         * The thread's own map is saved before it is overwritten, so restoreThreadContext can give
         * it back.
         */
        val oldState = MDC.getCopyOfContextMap()
        restoreMap(contextMap)
        return oldState
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: Map<String, String>?) {
        restoreMap(oldState)
    }

    private fun restoreMap(map: Map<String, String>?) {
        // A null map means no MDC, so the thread's entries are cleared rather than left in place.
        if (map == null) {
            MDC.clear()
        } else {
            MDC.setContextMap(map)
        }
    }

}
