package app.messages

import app.paywall2.MessageRepository

class SendMessageSafely(
    private val messageRepository: MessageRepository,
) {
    /**
     * Any exception from createMessage, including cancellation, becomes a failed Result; null
     * isMine and body pass through.
     */
    suspend operator fun invoke(
        chatId: Long,
        senderId: Long,
        isMine: Boolean?,
        body: String?,
    ): Result<Unit> = runCatching {
        messageRepository.createMessage(
            chatId = chatId,
            messageId = senderId,
            isSupport = isMine,
            value = body,
        )
    }
}
