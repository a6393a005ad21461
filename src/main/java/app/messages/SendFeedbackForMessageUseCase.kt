package app.messages

import app.paywall2.MessageRepository

class SendFeedbackForMessageUseCase(
    private val messageRepository: MessageRepository,
) {
    /**
     * Any exception from createMessage, including cancellation, becomes a failed Result; null
     * isPositive and reason pass through.
     */
    suspend operator fun invoke(
        chatId: Long,
        messageId: Long,
        isPositive: Boolean?,
        reason: String?,
    ): Result<Unit> = runCatching {
        messageRepository.createMessage(
            chatId = chatId,
            messageId = messageId,
            isSupport = isPositive,
            value = reason,
        )
    }
}
