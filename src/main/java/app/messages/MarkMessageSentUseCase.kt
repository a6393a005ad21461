package app.messages

import kotlinx.coroutines.CoroutineDispatcher as AppDispatcher
import app.paywall2.MessageRepository
import app.usecase.IncrementLaunchCountUseCase
import domain.SuspendUseCase

class MarkMessageSentUseCase(
    private val messageRepository: MessageRepository,
    private val incrementMessagesSentCountUseCase: IncrementLaunchCountUseCase,
    dispatcher: AppDispatcher,
) : SuspendUseCase<Long, Unit>(dispatcher) {

    override suspend fun execute(parameters: Long) {
        messageRepository.syncLatestMessages(parameters)
        // Runs only after syncLatestMessages returns; if that call throws, the counter is not
        // incremented.
        incrementMessagesSentCountUseCase.invoke(Unit)
    }
}
