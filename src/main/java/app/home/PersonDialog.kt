package app.home

import chat.Character
import chat.DialogStatus
import chat.Message

data class PersonDialog(
    val character: Character,
    val lastMessage: Message,
    val status: DialogStatus,
    val unreadCount: Int,
    val isPremium: Boolean,
) {
    /**
     * Only premium dialogs lock, and only while the user has no subscription.
     */
    fun isPremiumLocked(isSubscribed: Boolean): Boolean {
        return isPremium && !isSubscribed
    }
}
