package app.tasks.internal;

/** Called once an {@link AbstractTask} completes. */
interface TaskCompletionListener {
    /**
     * Gets the owning AbstractTask, not the underlying library task.
     */
    void onComplete(AbstractTask task);
}
