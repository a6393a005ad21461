/*
 * Dialog-list row data: character, latest message, presence, unread count and premium flag.
 */
package app.home

import app.chat.MessageItem
import app.chat.PresenceState
import app.chat.UiCharacter

data class PersonDialog(
    val character: UiCharacter,
    val lastMessage: MessageItem,
    val status: PresenceState,
    val unreadCount: Int,
    val isPremium: Boolean,
) {
    /**
     * True only for premium dialogs while unsubscribed.
     */
    fun isPremiumLocked(isSubscribed: Boolean): Boolean {
        return isPremium && !isSubscribed
    }
}
