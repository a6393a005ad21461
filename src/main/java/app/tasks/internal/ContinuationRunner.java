/*
 * Applies the owner's continuation to a finished task and settles the owner's task source with the
 * outcome.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.RuntimeExecutionException;

final class ContinuationRunner implements Runnable {

    final ContinuationOwner owner;
    final Task task;

    ContinuationRunner(ContinuationOwner owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // A cancelled input skips the continuation and cancels the source.
        if (task.isCanceled()) {
            ContinuationOwner.getTaskSource(owner).setCanceled();
        } else {
            Object result;
            try {
                result = ContinuationOwner.getContinuation(owner).then(task);
            } catch (RuntimeExecutionException e) {
                // Reports the wrapped cause when it is an Exception, and the wrapper otherwise.
                // The return keeps setResult from running after setException.
                if (e.getCause() instanceof Exception) {
                    ContinuationOwner.getTaskSource(owner).setException(
                            (Exception) e.getCause());
                } else {
                    ContinuationOwner.getTaskSource(owner).setException(e);
                }
                return;
            } catch (Exception e) {
                ContinuationOwner.getTaskSource(owner).setException(e);
                return;
            }
            // Reached only when then returned normally; a null return is passed on as the result.
            ContinuationOwner.getTaskSource(owner).setResult(result);
        }
    }
}
