/*
 * Reacts only to cancelled tasks and ignores success or failure. If a listener is set, it
 * schedules a CancelNotifier on the executor, which checks the listener again under the same lock
 * that getLock exposes.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class CompletionDispatcher implements OnCompleteListener {

    private final Object lock = new Object();
    private final Executor executor;
    private TaskCallback listener;

    public CompletionDispatcher(Executor executor, TaskCallback listener) {
        this.executor = executor;
        this.listener = listener;
    }

    static TaskCallback getListener(CompletionDispatcher dispatcher) {
        return dispatcher.listener;
    }

    static Object getLock(CompletionDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task task) {
        if (task.isCanceled()) {
            synchronized (lock) {
                // With no listener, nothing is scheduled. The lock is released before execute, so
                // the executor is never called while the lock is held.
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new CancelNotifier(this));
        }
    }
}
