// Stand-in for media3's PlaybackException (AndroidX Media3): the error a player reports to its listeners.
package androidx.media3.common

class PlaybackException(message: String?, cause: Throwable? = null) : Exception(message, cause)
