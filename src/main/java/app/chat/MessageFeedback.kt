package app.chat

/** The user's like or dislike of a character's message; a dislike keeps its reason. */
sealed interface MessageFeedback {
    data object Positive : MessageFeedback

    /**
     * The reason the user gave for the dislike.
     */
    data class Negative(val reason: String) : MessageFeedback
}
