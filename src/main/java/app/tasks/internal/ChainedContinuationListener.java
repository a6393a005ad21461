/*
 * Chains a continuation that returns another task onto a finished task, and forwards that second
 * task's outcome into taskSource. onComplete hands the finished task to a
 * ChainedContinuationRunner on the given executor. The runner calls the continuation and registers
 * this same object as the success, failure and cancel listener of the returned task. The three
 * outcome callbacks then set the result, exception or cancellation on taskSource.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

final class ChainedContinuationListener implements OnSuccessListener, 
        OnCanceledListener, TaskCallback, OnCompleteListener {

    private final Executor executor;
    private final Continuation continuation;
    private final TaskCompletionSource taskSource;

    public ChainedContinuationListener(Executor executor, 
                                       Continuation continuation, 
                                       TaskCompletionSource taskSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.taskSource = taskSource;
    }

    /**
     * These static accessors let ChainedContinuationRunner reach the private continuation and
     * source.
     */
    static Continuation getContinuation(ChainedContinuationListener listener) {
        return listener.continuation;
    }

    static TaskCompletionSource getTaskSource(ChainedContinuationListener listener) {
        return listener.taskSource;
    }

    @Override
    public final void onSuccess(Object result) {
        taskSource.setResult(result);
    }
    @Override
    public final void onCanceled() {
        taskSource.setCanceled();
    }

    @Override
    public final void onComplete(Task task) {
        ChainedContinuationRunner runner = 
                new ChainedContinuationRunner(this, task);
        executor.execute(runner);
    }

    @Override
    public final void onFailure(Exception e) {
        taskSource.setException(e);
    }
}
