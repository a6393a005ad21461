/*
 * Four sender roles; getEntries returns the entries list built once from values() when the class
 * loads.
 */
package app.chat;

public enum SenderRole {
    UNKNOWN,
    ASSISTANT,
    GIRL,
    BOY;

    public static kotlin.enums.EnumEntries<SenderRole> getEntries() {
        return $ENTRIES;
    }

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
