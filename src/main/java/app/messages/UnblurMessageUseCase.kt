package app.messages

import app.paywall2.MessageRepository

/**
 * Calls unblurMessage, not setMessageUnblurred, and returns its failure instead of throwing it.
 */
class UnblurMessageUseCase(
    private val repository: MessageRepository,
) {
    /**
     * Exceptions from unblurMessage become a failed Result instead of propagating.
     */
    suspend operator fun invoke(chatId: Long, messageId: Long): Result<Unit> =
        runCatching { repository.unblurMessage(chatId, messageId) }
}
