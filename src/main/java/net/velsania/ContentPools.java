package net.velsania;

/**
 * Five separate static instances, created once at class load and shared by all callers.
 */
public abstract class ContentPools {

    private static final u8.a_2 primaryPool = new u8.a_2();

    private static final u8.a_2 secondaryPool = new u8.a_2();

    private static final u8.a_2 tertiaryPool = new u8.a_2();

    private static final u8.a_2 quaternaryPool = new u8.a_2();

    private static final u8.a_2 quinaryPool = new u8.a_2();

    public static final u8.a_2 getPrimaryPool() {
        return primaryPool;
    }

    public static final u8.a_2 getSecondaryPool() {
        return secondaryPool;
    }

    public static final u8.a_2 getQuinaryPool() {
        return quinaryPool;
    }

    public static final u8.a_2 getQuaternaryPool() {
        return quaternaryPool;
    }

    public static final u8.a_2 getTertiaryPool() {
        return tertiaryPool;
    }
}
