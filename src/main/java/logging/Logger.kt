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

    private val trees = CopyOnWriteArrayList<Tree>()

    fun plant(tree: Tree) {
        trees += tree
    }

    fun println(priority: Int, t: Throwable?, message: String) {
        Log.println(priority, TAG, if (t == null) message else "$message\n${Log.getStackTraceString(t)}")
        trees.forEach { it.log(priority, TAG, message, t) }
    }

    fun log(message: String) = println(Log.DEBUG, null, message)

    fun debug(message: String) = println(Log.DEBUG, null, message)

    fun d(message: String) = println(Log.DEBUG, null, message)

    fun info(message: String) = println(Log.INFO, null, message)

    fun w(message: String) = println(Log.WARN, null, message)

    fun i(t: Throwable?, message: () -> String = { t?.message.orEmpty() }) = println(Log.INFO, t, message())

    fun e(t: Throwable?, message: String) = println(Log.ERROR, t, message)

    fun error(t: Throwable?, message: String = t?.message.orEmpty()) = println(Log.ERROR, t, message)

    fun error(t: Throwable?, message: () -> String) = println(Log.ERROR, t, message())
}
