/*
 * Holds the executor, continuation and task source that a completion needs. onComplete does no
 * work itself; it queues a ContinuationRunner built from this owner and the finished task. The
 * static getters give the package's other classes the continuation and the source.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

/** Runs the continuation on the executor once the task completes and puts its value into the source. */
final class ContinuationOwner implements OnCompleteListener {

    private final Executor executor;
    private final Continuation continuation;
    private final TaskCompletionSource taskSource;

    ContinuationOwner(Executor executor, Continuation continuation, TaskCompletionSource taskSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.taskSource = taskSource;
    }

    static Continuation getContinuation(ContinuationOwner owner) {
        return owner.continuation;
    }

    static TaskCompletionSource getTaskSource(ContinuationOwner owner) {
        return owner.taskSource;
    }

    @Override
    public final void onComplete(Task task) {
        // Each completion queues a new runner; when it runs, and on which thread, is up to the
        // executor.
        executor.execute(new ContinuationRunner(this, task));
    }
}
