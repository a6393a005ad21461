/*
 * Signals a reset HTTP/2 stream as an IOException carrying its ErrorCode.
 */
package net.lorralin

import okhttp3.internal.http2.ErrorCode
import java.io.IOException

class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
