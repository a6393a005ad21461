// Stand-in for kotlinx.coroutines.tasks.await / asDeferred (kotlinx-coroutines-play-services) over the Tasks stand-in.
package kotlinx.coroutines.tasks

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Suspends until the task completes: its result, its exception thrown, or CancellationException. */
suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { cont ->
    addOnCompleteListener { task ->
        when {
            task.isCanceled -> cont.cancel(CancellationException("Task $task was cancelled normally."))
            task.exception != null -> cont.resumeWithException(task.exception!!)
            else -> cont.resume(task.result)
        }
    }
}

fun <T> Task<T>.asDeferred(): Deferred<T> {
    val deferred = CompletableDeferred<T>()
    addOnCompleteListener { task ->
        when {
            task.isCanceled -> deferred.cancel()
            task.exception != null -> deferred.completeExceptionally(task.exception!!)
            else -> deferred.complete(task.result)
        }
    }
    return deferred
}
