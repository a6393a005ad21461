/*
 * Declares a two-string log call and a suspend-style map send.
 */
package app.navigation2;

import java.util.Map;

public interface EventSink {
    void logEvent(String widgetId, String eventType);

    Object sendEvents(Map properties, kotlin.coroutines.Continuation completion);
}
