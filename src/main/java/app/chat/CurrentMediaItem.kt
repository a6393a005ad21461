package app.chat

/**
 * Value object representing the currently loaded media item.
 */
data class CurrentMediaItem(
    val id: Long = 0L,
    val url: String,
    val isPaused: Boolean = false,
    val position: Long = 0L,
    val duration: Long = 1L,
) {
    /** Playback progress as position divided by duration. */
    val progress: Float
        get() = position.toFloat() / duration.toFloat()
}
