package app.messages

import kotlinx.coroutines.CoroutineDispatcher as AppDispatcher
import app.paywall2.MessageRepository
import app.usecase.IncrementMessagesSentCountUseCase
import domain.SuspendUseCase

/**
 * A message counts as sent only after the repository call returns. If the send throws, the counter
 * is left unchanged.
 */
class SendMessagesUseCase(
    private val messageRepository: MessageRepository,
    private val incrementMessagesSentCountUseCase: IncrementMessagesSentCountUseCase,
    dispatcher: AppDispatcher,
) : SuspendUseCase<SendMessagesUseCase.Params, Unit>(dispatcher) {

    /**
     * Both fields default to null, so Params(chatId) alone is accepted and sends nothing.
     */
    data class Params(
        val chatId: Long,
        val text: String? = null,
        val photoUrl: String? = null,
    )

    override suspend fun execute(parameters: Params) {
        // A photo takes precedence over text; nothing is sent when both are missing.
        if (parameters.photoUrl != null) {
            // With a photoUrl present this branch calls sendImageMessage, and any text is ignored.
            messageRepository.sendImageMessage(parameters.chatId, parameters.photoUrl)
        } else if (parameters.text != null) {
            // An empty text is still non-null, so it is sent and counted.
            messageRepository.sendTextMessage(parameters.chatId, parameters.text)
        } else {
            return
        }
        /**
         * Reached only when photoUrl or text was non-null, so an empty call leaves the counter
         * unchanged.
         */
        incrementMessagesSentCountUseCase.invoke(Unit)
    }
}
