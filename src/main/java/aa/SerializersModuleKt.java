package aa;

import kotlin.collections.MapsKt;

/**
 * Abstract, so it is never instantiated; its only state is the static empty module.
 */
public abstract class SerializersModuleKt {
    /**
     * Built once when the class loads, so getEmptySerializersModule() always returns this same instance.
     */
    private static final SerializersModule emptySerializersModule =
            new SerialModuleImpl(
                    MapsKt.emptyMap(),
                    MapsKt.emptyMap(),
                    MapsKt.emptyMap(),
                    MapsKt.emptyMap(),
                    MapsKt.emptyMap(),
                    false);

    /**
     * No lazy creation here: the field is set during class initialisation, so this is a plain
     * read.
     */
    public static final SerializersModule getEmptySerializersModule() {
        return emptySerializersModule;
    }
}
