package s9;

/**
 * Declared visibility of a reflected member.
 */
public enum KVisibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    private static final f9.a_2 $ENTRIES = f9.b_2.a(values());
}
