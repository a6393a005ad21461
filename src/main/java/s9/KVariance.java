package s9;

/**
 * Variance of a type parameter or type argument.
 */
public enum KVariance {
    INVARIANT,
    IN,
    OUT;

    private static final f9.a_2 $ENTRIES = f9.b_2.a(values());
}
