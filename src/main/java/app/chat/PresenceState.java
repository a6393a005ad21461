/*
 * Presence states, each carrying an isActive flag that isActive returns. The flag is true for
 * Typing, Recording and SendingPhoto, and false for Unpaid, Offline and Online.
 */
package app.chat;

public enum PresenceState {
    Unpaid(false),
    Offline(false),
    Online(false),
    Typing(true),
    Recording(true),
    SendingPhoto(true);

    private final boolean isActive;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private PresenceState(final boolean isActive) {
        this.isActive = isActive;
    }

    public final boolean isActive() {
        return this.isActive;
    }
}
