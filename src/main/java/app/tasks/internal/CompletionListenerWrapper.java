package app.tasks.internal;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Tells the listener that the owning task completed when the source's task does. */
final class CompletionListenerWrapper implements OnCompleteListener {

    private final AbstractTask owner;
    private final TaskCompletionListener listener;

    CompletionListenerWrapper(AbstractTask owner, TaskCompletionListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onComplete(Task task) {
        // The completed Task is not passed on. The listener always gets the owner, whether the
        // task succeeded, failed or was cancelled.
        listener.onComplete(owner);
    }
}
