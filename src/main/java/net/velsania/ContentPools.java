package net.velsania;

import io.ktor.events.EventDefinition;

/**
 * Five separate static instances, created once at class load and shared by all callers.
 */
public abstract class ContentPools {

    private static final EventDefinition primaryPool = new EventDefinition();

    private static final EventDefinition secondaryPool = new EventDefinition();

    private static final EventDefinition tertiaryPool = new EventDefinition();

    private static final EventDefinition quaternaryPool = new EventDefinition();

    private static final EventDefinition quinaryPool = new EventDefinition();

    public static final EventDefinition getPrimaryPool() {
        return primaryPool;
    }

    public static final EventDefinition getSecondaryPool() {
        return secondaryPool;
    }

    public static final EventDefinition getQuinaryPool() {
        return quinaryPool;
    }

    public static final EventDefinition getQuaternaryPool() {
        return quaternaryPool;
    }

    public static final EventDefinition getTertiaryPool() {
        return tertiaryPool;
    }
}
