package app.messages

import kotlinx.coroutines.CoroutineDispatcher as AppDispatcher
import app.paywall2.MessageRepository
import domain.SuspendUseCase

/**
 * Asks the repository for the next page for the given Long and returns nothing.
 */
class FetchNextPageMessagesUseCase(
    private val messageRepository: MessageRepository,
    dispatcher: AppDispatcher,
) : SuspendUseCase<Long, Unit>(dispatcher) {

    override suspend fun execute(parameters: Long) {
        // Passes the Long parameter unchanged to fetchNextPage; the SuspendUseCase base
        // receives the dispatcher.
        messageRepository.fetchNextPage(parameters)
    }
}
