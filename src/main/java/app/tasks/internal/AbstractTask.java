package app.tasks.internal;

/** A task that can only say whether it is complete and call listeners when it is. */
abstract class AbstractTask {
    public abstract boolean isComplete();

    /**
     * Returns an AbstractTask, so listener registrations can be chained.
     */
    public abstract AbstractTask addOnCompleteListener(TaskCompletionListener listener);
}
