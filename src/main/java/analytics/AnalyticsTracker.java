/*
 * Records analytics through one interface: callers log events with property maps and set the user
 * id, user properties and session properties. DefaultImpls lets logEvent be called without
 * properties by filling in an empty map.
 */
package analytics;

import java.util.Map;

import kotlin.collections.MapsKt;

public interface AnalyticsTracker {

    void logEvent(AnalyticsEvent event, Map<String, Object> properties);

    void setUserId(String id);

    void setUserProperties(Map<String, Object> properties);

    void setSessionProperties(Map<String, Object> properties);

    abstract class DefaultImpls {
        // Default-argument bridge: bit 2 of the mask means the properties were left out
        public static void logEvent$default(AnalyticsTracker tracker, AnalyticsEvent event, Map properties, int mask, Object handler) {
            // A non-null handler is rejected before the mask is read.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logEvent");
            }
            // When the caller leaves properties out, implementations get an empty map rather than
            // null, whatever the other mask bits are.
            tracker.logEvent(event, (mask & 2) != 0 ? MapsKt.emptyMap() : properties);
        }
    }

}
