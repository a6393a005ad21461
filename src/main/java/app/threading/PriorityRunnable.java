package app.threading;

/** Runnable that runs its task at the default thread priority. */
final class PriorityRunnable implements Runnable {
  private final Runnable task;

  /**
   * The priority argument is never stored or used.
   */
  public PriorityRunnable(Runnable task, int priority) {
    this.task = task;
  }

  @Override
  public final void run() {
    // The priority is reset on every run, before the task starts.
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    task.run();
  }
}
