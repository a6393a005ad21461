/*
 * Blocks a caller until a task reports any outcome. Success, failure and cancellation each count
 * down a latch of one, which releases both await and awaitTimeout. The outcome values are dropped,
 * and any callback after the first leaves the latch at zero.
 */
package app.tasks.internal;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class BlockingTaskListener implements TaskCallback {

    private final CountDownLatch latch = new CountDownLatch(1);

    BlockingTaskListener(AccessMarker marker) {}

    @Override
    public final void onSuccess(Object result) {
        latch.countDown();
    }

    @Override
    public final void onCanceled() {
        latch.countDown();
    }

    public final void await() {
        try {
            latch.await();
        } catch (Throwable th) {
            // An interrupt while waiting surfaces here as the undeclared InterruptedException
            // itself.
            throw rethrow(th);
        }
    }

    @Override
    public final void onFailure(Exception e) {
        latch.countDown();
    }

    public final boolean awaitTimeout(long timeout, TimeUnit unit) throws InterruptedException {
        return latch.await(timeout, unit);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
