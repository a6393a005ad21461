package app.tasks.internal;

/** Marks constructor calls made from within this package. */
final class AccessMarker {
    /**
     * The private constructor means no code outside this class can create an instance.
     */
    private AccessMarker() {}
}
