package app.events;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import kotlin.jvm.functions.Function1;

/**
 * Buffers events until a callback is attached.
 *
 * When a callback is set, it stores the callback, drains any buffered events and invokes the
 * callback once for each of them.
 */
public final class BufferedEventSink implements EventSink {
    private static final int BUFFER_CAPACITY = 512;

    private final Object lock = new Object();
    private final ArrayBlockingQueue<Object> pendingEvents = new ArrayBlockingQueue<>(BUFFER_CAPACITY);
    private Function1 callback;

    @Override
    public void setCallback(Function1 callback) {
        ArrayList<Object> snapshot;
        // Swapping the callback and draining the queue share one lock, so both happen as one step.
        synchronized (lock) {
            this.callback = callback;
            snapshot = new ArrayList<>();
            pendingEvents.drainTo(snapshot);
        }
        // Callbacks run outside the lock, which is held only for the swap and drain.
        for (Object event : snapshot) {
            android.support.v4.media.session.b_2.a(event);
            // This tests the argument, so with a null callback the drained events are dropped.
            if (callback != null) {
                callback.invoke(event);
            }
        }
    }
}
