package aa;

/**
 * Abstract, so it cannot be instantiated; it only holds static functions.
 */
public abstract class SerializersModuleBuildersKt {
    /**
     * Every call returns the one instance held by SerializersModuleKt.
     */
    public static final SerializersModule EmptySerializersModule() {
        return SerializersModuleKt.getEmptySerializersModule();
    }
}
