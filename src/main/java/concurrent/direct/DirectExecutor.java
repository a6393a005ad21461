package concurrent.direct;

import java.util.concurrent.Executor;

/**
 * {@link java.util.concurrent.Executor} that executes {@link Runnable} on current thread directly.
 */
final class DirectExecutor implements Executor {

    public static final DirectExecutor instance = new DirectExecutor();

    private DirectExecutor() {
    }


    /**
     * Runs synchronously on the caller's thread; exceptions from the command propagate out of
     * execute.
     */
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
