/*
 * Each getter returns the one instance its field received at class load, so repeated calls for the
 * same event always yield the identical object and never a new one.
 */
package net.velsania;

import io.ktor.events.EventDefinition;

/**
 * The HTTP client's five event definitions, created once at class load and shared by all callers.
 */
public abstract class ContentPools {

    /**
     * The fields are set in declaration order during static initialization, before any getter can
     * run.
     */
    private static final EventDefinition httpRequestCreated = new EventDefinition();

    private static final EventDefinition httpRequestIsReadyForSending = new EventDefinition();

    private static final EventDefinition httpResponseReceived = new EventDefinition();

    private static final EventDefinition httpResponseReceiveFailed = new EventDefinition();

    private static final EventDefinition httpResponseCancelled = new EventDefinition();

    /**
     * The getters are in a different order from the fields; each name matches only its own field.
     */
    public static final EventDefinition getHttpRequestCreated() {
        return httpRequestCreated;
    }

    public static final EventDefinition getHttpRequestIsReadyForSending() {
        return httpRequestIsReadyForSending;
    }

    public static final EventDefinition getHttpResponseCancelled() {
        return httpResponseCancelled;
    }

    public static final EventDefinition getHttpResponseReceiveFailed() {
        return httpResponseReceiveFailed;
    }

    public static final EventDefinition getHttpResponseReceived() {
        return httpResponseReceived;
    }
}
