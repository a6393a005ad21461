package analytics.event;

/**
 * Single-method listener that receives each tracked event together with its payload.
 */
public interface EventListener {
    void onEvent(EventType type, EventData value);
}
