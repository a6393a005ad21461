package app.events;

import kotlin.jvm.functions.Function1;

/**
 * Event sink abstraction whose events are handed to a callback set via
 * {@link #setCallback(Function1)}.
 */
public interface EventSink {
    /**
     * In BufferedEventSink a later call replaces any earlier callback.
     */
    void setCallback(Function1 callback);
}
