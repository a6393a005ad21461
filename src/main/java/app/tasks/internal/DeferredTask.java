/*
 * An AbstractTask backed by a private TaskCompletionSource. Its completion state is read from that
 * source, each listener is wrapped together with this task and registered to run on the main
 * thread, and setEmptyResult completes it with null.
 */
package app.tasks.internal;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;

final class DeferredTask extends AbstractTask {

    private final TaskCompletionSource task = new TaskCompletionSource();

    @Override
    public final boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public final AbstractTask addOnCompleteListener(TaskCompletionListener listener) {
        CompletionListenerWrapper wrapper = new CompletionListenerWrapper(this, listener);
        task.addListener(TaskExecutors.MAIN_THREAD, wrapper);
        return this;
    }

    public final void setEmptyResult() {
        task.setEmptyResult(null);
    }
}
