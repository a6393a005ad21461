/*
 * Folds the outcomes of totalTasks tasks into one TaskCompletionSource. Each callback bumps its
 * counter under the lock and checks whether the three counts add up to totalTasks. Only then is
 * the source settled, with failure taking priority over cancellation and cancellation over
 * success.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.ExecutionException;

final class CountingTaskListener implements TaskCallback {

    private final Object lock = new Object();

    private final int totalTasks;
    private final TaskCompletionSource task;
    private int successCount;
    private int failureCount;
    private int cancelCount;
    /**
     * Holds the latest failure; earlier ones are replaced.
     */
    private Exception failureException;
    private boolean cancelled;

    public CountingTaskListener(int totalTasks, TaskCompletionSource task) {
        this.totalTasks = totalTasks;
        this.task = task;
    }

    private final void checkCompletion() {
        // Example: with totalTasks 3, one success, one cancel and one failure give 1+1+1 = 3, so
        // the source fails with "1 out of 3 underlying tasks failed". With totalTasks 0 no
        // callback arrives, so this check never runs.
        if (successCount + failureCount + cancelCount == totalTasks) {
            if (failureException != null) {
                task.setException(new ExecutionException(
                        failureCount + " out of " + totalTasks + " underlying tasks failed", 
                        failureException));
            } else if (cancelled) {
                task.setCanceled();
            } else {
                task.setResult(null);
            }
        }
    }

    @Override
    public final void onSuccess(Object result) {
        synchronized (lock) {
            successCount++;
            checkCompletion();
        }
    }

    @Override
    public final void onCanceled() {
        synchronized (lock) {
            cancelCount++;
            cancelled = true;
            checkCompletion();
        }
    }

    @Override
    public final void onFailure(Exception e) {
        synchronized (lock) {
            failureCount++;
            failureException = e;
            checkCompletion();
        }
    }
}
