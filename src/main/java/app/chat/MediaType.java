/*
 * Two media kinds, image and audio, with a Kotlin entries list built once.
 */
package app.chat;

public enum MediaType {
    IMAGE, AUDIO;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
