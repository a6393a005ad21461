// Stand-in for com.google.android.gms.tasks.Task / TaskCompletionSource and their listeners (Play-services Tasks).
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

fun interface OnCanceledListener {
    fun onCanceled()
}

/** Makes the next value (or task) from a completed task. */
fun interface Continuation<T, R> {
    @Throws(Exception::class)
    fun then(task: Task<T>): R
}

/** Thrown by [Task.result] of a failed task; its cause is the task's exception. */
class RuntimeExecutionException(cause: Exception) : RuntimeException(cause)

/** Where listeners given with an executor run: the main thread, or a pool of background threads. */
object TaskExecutors {
    @JvmField
    val MAIN_THREAD = Executor { Handler(Looper.getMainLooper()).post(it) }

    @JvmField
    val backgroundExecutor: Executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
}

/** A result that comes later: success with a value, failure with an exception, or cancellation. */
abstract class Task<T> {
    abstract val isComplete: Boolean
    abstract val isSuccessful: Boolean
    abstract val isCanceled: Boolean
    abstract val result: T
    abstract val exception: Exception?

    abstract fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T>

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> =
        addOnCompleteListener { if (it.isSuccessful) listener.onSuccess(it.result) }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> =
        addOnCompleteListener { task -> task.exception?.let(listener::onFailure) }

    fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<T>): Task<T> =
        addOnCompleteListener { task -> executor.execute { listener.onComplete(task) } }

    fun addOnCanceledListener(executor: Executor, listener: OnCanceledListener): Task<T> =
        addOnCompleteListener(executor) { if (it.isCanceled) listener.onCanceled() }

    fun addOnFailureListener(executor: Executor, listener: OnFailureListener): Task<T> =
        addOnCompleteListener(executor) { task -> task.exception?.let(listener::onFailure) }

    fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<T>): Task<T> =
        addOnCompleteListener(executor) { if (it.isSuccessful) listener.onSuccess(it.result) }
}

/** Makes a [Task] and completes it once; listeners run on the completing thread (or at once if already complete). */
class TaskCompletionSource<T> {
    private val lock = Any()
    private var done = false
    private var value: T? = null
    private var error: Exception? = null
    private var canceled = false
    private val listeners = ArrayList<OnCompleteListener<T>>()

    val task: Task<T> = object : Task<T>() {
        override val isComplete get() = synchronized(lock) { done }
        override val isSuccessful get() = synchronized(lock) { done && error == null && !canceled }
        override val isCanceled get() = synchronized(lock) { canceled }
        override val exception get() = synchronized(lock) { error }

        @Suppress("UNCHECKED_CAST")
        override val result: T
            get() = synchronized(lock) {
                check(done) { "Task is not yet complete" }
                if (canceled) throw IllegalStateException("Task was canceled")
                error?.let { throw RuntimeExecutionException(it) }
                value as T
            }

        // Runs on the completing thread, or at once if done; in Play services listeners without an
        // executor run on the main thread.
        override fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
            val now = synchronized(lock) { done.also { if (!it) listeners += listener } }
            if (now) listener.onComplete(this)
            return this
        }
    }

    val isComplete: Boolean get() = task.isComplete

    fun addListener(executor: Executor, listener: OnCompleteListener<T>) {
        task.addOnCompleteListener(executor, listener)
    }

    fun setResult(result: T) = complete { value = result }

    /** Completes with [result] standing for no value. */
    fun setEmptyResult(result: T) = setResult(result)

    fun setException(e: Exception) = complete { error = e }

    fun setCanceled() = complete { canceled = true }

    private fun complete(set: () -> Unit) {
        val toCall = synchronized(lock) {
            check(!done) { "Task is already complete" }
            set()
            done = true
            listeners.toList().also { listeners.clear() }
        }
        toCall.forEach { it.onComplete(task) }
    }
}
