/*
 * The two kinds of record a listener can get: a plain event or an identify.
 */
package analytics.event;

public enum EventType {
    EVENT,
    IDENTIFY
}
