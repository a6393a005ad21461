package app.messages

import app.paywall2.MessageRepository

class ClearHistorySafely(
    private val repository: MessageRepository,
) {
    /**
     * Exceptions from fetchMessageById become a failed Result instead of propagating.
     */
    suspend operator fun invoke(limit: Long, cursor: Long): Result<Unit> =
        runCatching { repository.fetchMessageById(limit, cursor) }
}
