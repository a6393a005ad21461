/*
 * Abstract holder of a chat and a session. Subclasses supply getChat, copy and hashCode, while
 * copy$default builds a copy from the private fields.
 */
package app.chat;

import item.ListItem;

public abstract class ChatState {
    private MessageItem chat;

    private ListItem session;

    protected ChatState(MessageItem chat, ListItem session) {
        this.chat = chat;
        this.session = session;
    }

    public static final int LIMIT = 8;

    public abstract MessageItem getChat();

    public abstract ChatState copy(MessageItem chat, ListItem session);

    // Uses this instance's current values for the arguments whose bit is set in mask.
    public static ChatState copy$default(
            ChatState instance,
            MessageItem chat,
            ListItem session,
            int mask,
            Object o) {

        // Bit 1 selects chat and bit 2 selects session. For example, mask 3 keeps both stored
        // values, and mask 0 passes both arguments through to copy.
        if ((mask & 1) != 0)
            chat = instance.chat;

        if ((mask & 2) != 0)
            session = instance.session;

        return instance.copy(chat, session);
    }

    @Override
    public abstract int hashCode();
}
