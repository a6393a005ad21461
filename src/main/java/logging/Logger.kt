package logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's one logger: each line goes to android.util.Log and to every planted tree.
 */
object Logger {

    abstract class Tree {
        abstract fun log(priority: Int, tag: String?, message: String, t: Throwable?)
    }

    private const val TAG = "App"

    /**
     * Copy-on-write, so a tree planted while a line is being logged does not disturb the loop.
     * Each forEach walks a snapshot.
     */
    private val trees = CopyOnWriteArrayList<Tree>()

    /** The same logger, for callers that reach it as `AppLogger.logger` or `AppLog.Logger`. */
    val logger: Logger get() = this
    /**
     * Without this JvmName, both this property and logger would compile to getLogger and clash.
     */
    @get:JvmName("getSelf")
    val Logger: Logger get() = this

    /**
     * Trees are never removed. A tree planted twice gets every line twice.
     */
    fun plant(tree: Tree) {
        trees += tree
    }

    fun println(priority: Int, t: Throwable?, message: String) {
        // Log gets the stack trace appended to the message. Trees get the message and the
        // throwable separately.
        Log.println(priority, TAG, if (t == null) message else "$message\n${Log.getStackTraceString(t)}")
        trees.forEach { it.log(priority, TAG, message, t) }
    }

    fun log(message: String) = println(Log.DEBUG, null, message)

    /**
     * The lambda runs on every call, because no priority is filtered out.
     */
    fun log(message: () -> String) = println(Log.DEBUG, null, message())

    /**
     * A throwable without a message is logged with an empty message plus its stack trace.
     */
    fun log(t: Throwable) = println(Log.DEBUG, t, t.message.orEmpty())

    fun debug(message: String) = println(Log.DEBUG, null, message)

    fun debug(message: () -> String) = println(Log.DEBUG, null, message())

    fun d(message: String) = println(Log.DEBUG, null, message)

    fun d(message: () -> String) = println(Log.DEBUG, null, message())

    fun info(message: String) = println(Log.INFO, null, message)

    fun info(message: () -> String) = println(Log.INFO, null, message())

    fun w(message: String) = println(Log.WARN, null, message)

    fun warn(message: () -> String) = println(Log.WARN, null, message())

    fun i(throwable: Throwable? = null, message: () -> String = { throwable?.message.orEmpty() }) =
        println(Log.INFO, throwable, message())

    fun e(t: Throwable?, message: String) = println(Log.ERROR, t, message)

    /**
     * With no message given, the exception's own message is used, or an empty one when it is null.
     */
    fun error(exception: Throwable?, message: String = exception?.message.orEmpty()) =
        println(Log.ERROR, exception, message)

    /** Callers name the throwable `cause` or `throwable`; either one is logged. */
    fun error(cause: Throwable? = null, throwable: Throwable? = cause, message: () -> String) =
        println(Log.ERROR, throwable, message())
}

/** Logs [t] as an error with the given message. */
fun logError(t: Throwable?, message: () -> String) = Logger.error(t, message = message)

/** Logs this throwable as an error; the message defaults to its own. */
@JvmName("logErrorOf")
fun Throwable.logError(message: () -> String = { this.message.orEmpty() }) = Logger.error(this, message = message)

fun logDebug(message: () -> String) = Logger.debug(message)

fun logd(message: () -> String) = Logger.d(message)

fun log(message: () -> String) = Logger.log(message)

fun logMessage(message: () -> String) = Logger.log(message)
