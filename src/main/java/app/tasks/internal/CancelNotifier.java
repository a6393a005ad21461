/*
 * Runs on the dispatcher's executor to tell its listener about a cancellation. It holds the
 * dispatcher's lock, so the null check and the onCanceled call see the same listener.
 */
package app.tasks.internal;

final class CancelNotifier implements Runnable {

    final CompletionDispatcher dispatcher;

    CancelNotifier(CompletionDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        synchronized (CompletionDispatcher.getLock(dispatcher)) {
            CompletionDispatcher dispatcher = this.dispatcher;
            if (CompletionDispatcher.getListener(dispatcher) != null) {
                CompletionDispatcher.getListener(dispatcher).onCanceled();
            }
        }
    }
}
