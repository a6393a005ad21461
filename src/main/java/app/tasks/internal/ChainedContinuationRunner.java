/*
 * Does the continuation step for ChainedContinuationListener on its executor, and routes failures
 * straight to the owner's task source.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.RuntimeExecutionException;

final class ChainedContinuationRunner implements Runnable {

    final ChainedContinuationListener owner;
    final Task task;

    ChainedContinuationRunner(ChainedContinuationListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        Task nextTask;
        try {
            // A result that is not a Task throws ClassCastException here, and the general catch
            // below turns it into a failure.
            nextTask = (Task) ChainedContinuationListener.getContinuation(owner).then(task);
        } catch (RuntimeExecutionException e) {
            // Unwraps the cause so the source fails with the task's own exception. If the cause is
            // not an Exception, or is null, the wrapper itself is used.
            if (e.getCause() instanceof Exception) {
                ChainedContinuationListener.getTaskSource(owner)
                        .setException((Exception) e.getCause());
            } else {
                ChainedContinuationListener.getTaskSource(owner).setException(e);
            }
            return;
        } catch (Exception e) {
            ChainedContinuationListener.getTaskSource(owner).setException(e);
            return;
        }

        if (nextTask == null) {
            owner.onFailure(new NullPointerException("Continuation returned null"));
        } else {
            // The owner is registered for all three outcomes, so whichever one the next task
            // reaches is copied to the source.
            nextTask.addOnSuccessListener(TaskExecutors.backgroundExecutor, owner);
            nextTask.addOnFailureListener(TaskExecutors.backgroundExecutor, owner);
            nextTask.addOnCanceledListener(TaskExecutors.backgroundExecutor, owner);
        }
    }
}
