package app.messages

import app.paywall2.MessageRepository

/**
 * Takes no dispatcher, unlike the SuspendUseCase-based use cases here. It runs in the caller's
 * context and reports failure as a Result.
 */
class SendFeedbackForMessageUseCase(
    private val messageRepository: MessageRepository,
) {
    /**
     * Any exception from sendFeedback, including cancellation, becomes a failed Result; null
     * isPositive and reason pass through.
     */
    suspend operator fun invoke(
        chatId: Long,
        messageId: Long,
        isPositive: Boolean?,
        reason: String?,
    ): Result<Unit> = runCatching {
        messageRepository.sendFeedback(
            chatId = chatId,
            messageId = messageId,
            isPositive = isPositive,
            reason = reason,
        )
    }
}
