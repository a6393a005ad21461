package app.chat

/** The character a chat is with, as the chat screen shows it. */
data class UiCharacter(
    val id: Long = 0,
    val avatarUrl: String = "",
    val name: String = "",
    val age: Int = 0,
    val galleryPhotoUrls: List<String> = emptyList(),
    val currentChatId: Long = -1,
    val role: SenderRole = SenderRole.UNKNOWN,
    val msgCount: Int = 0,
    val isPremium: Boolean = false,
    val suggestedReplies: List<String> = emptyList(),
    val defaultSuggests: List<String> = emptyList(),
    val interests: List<String> = emptyList(),
)
