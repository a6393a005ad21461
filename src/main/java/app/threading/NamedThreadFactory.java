package app.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Custom {@link ThreadFactory} that allows setting the threads name.
 */
public class NamedThreadFactory implements ThreadFactory {
  private final String threadName;
  private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

  /**
   * Sets the threads name to the given {@code name}.
   *
   * @param name The name to set
   */
  public NamedThreadFactory(String name) {
    // This check runs before the assignment below.
    java.util.Objects.requireNonNull(name, "Name must not be null");
    threadName = name;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    // Every task is wrapped in PriorityRunnable, which ignores the 0 passed here.
    Thread newThread = defaultFactory.newThread(new PriorityRunnable(runnable, 0));
    // All threads from one factory get the same name.
    newThread.setName(threadName);
    return newThread;
  }
}
