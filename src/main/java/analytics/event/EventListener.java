/*
 * Callback that receives an event record together with the EventType that labels it.
 */
package analytics.event;

import app.navigation2.EventRecord;

public interface EventListener {
    void onEvent(EventType type, EventRecord value);
}
