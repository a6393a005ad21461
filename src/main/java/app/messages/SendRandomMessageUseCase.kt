package app.messages

import kotlinx.coroutines.CoroutineDispatcher as AppDispatcher
import app.paywall2.MessageRepository
import app.usecase.IncrementMessagesSentCountUseCase
import domain.SuspendUseCase

/**
 * Every random-message request counts toward the sent-message counter, the same as a message sent
 * through SendMessagesUseCase.
 */
class SendRandomMessageUseCase(
    private val messageRepository: MessageRepository,
    private val incrementMessagesSentCountUseCase: IncrementMessagesSentCountUseCase,
    dispatcher: AppDispatcher,
) : SuspendUseCase<Long, Unit>(dispatcher) {

    override suspend fun execute(parameters: Long) {
        messageRepository.requestRandomMessage(parameters)
        // Runs only after requestRandomMessage returns; if that call throws, the counter is not
        // incremented.
        incrementMessagesSentCountUseCase.invoke(Unit)
    }
}
