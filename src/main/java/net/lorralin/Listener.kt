package net.lorralin

import okhttp3.internal.http2.ErrorCode
import okio.BufferedSource

/**
 * Callbacks for HTTP/2 stream events.
 */
interface Listener {
    /**
     * Handles the request headers of a stream.
     */
    fun handleRequest(
        streamId: Int,
        requestHeaders: List<*>
    ): Boolean

    /**
     * Handles a data frame of [byteCount] bytes read from [source].
     */
    fun processData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean): Boolean
    /**
     * inFinished is passed through unchanged; NO_OP ignores it and returns true.
     */
    fun onHeaders(streamId: Int, responseHeaders: List<*>, inFinished: Boolean): Boolean
    fun onRstStream(streamId: Int, errorCode: ErrorCode)

    companion object {
        /**
         * A [Listener] that returns true for every event and discards incoming data.
         */
        @JvmField
        val NO_OP: Listener = NoOpListener()

        // Keeps no state, so the single NO_OP instance can be shared.
        private class NoOpListener : Listener {
            override fun handleRequest(streamId: Int, requestHeaders: List<*>): Boolean {
                return true
            }

            override fun processData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean): Boolean {
                // Discard the data.
                source.skip(byteCount.toLong())
                return true
            }

            override fun onHeaders(streamId: Int, responseHeaders: List<*>, inFinished: Boolean): Boolean {
                return true
            }

            // Unlike the other callbacks this returns nothing, so a reset cannot be refused.
            override fun onRstStream(streamId: Int, errorCode: ErrorCode) {
                // No cleanup required.
            }
        }
    }
}
