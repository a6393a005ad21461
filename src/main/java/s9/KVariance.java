/*
 * Three variance kinds; $ENTRIES holds them as an EnumEntries list built from values().
 */
package s9;

public enum KVariance {
    INVARIANT,
    IN,
    OUT;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
