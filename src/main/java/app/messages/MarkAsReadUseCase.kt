package app.messages

import kotlinx.coroutines.CoroutineDispatcher as AppDispatcher
import app.paywall2.MessageRepository
import domain.SuspendUseCase

/**
 * Asks the repository to mark the given Long as read and returns nothing.
 */
class MarkAsReadUseCase(
    private val messageRepository: MessageRepository,
    dispatcher: AppDispatcher,
) : SuspendUseCase<Long, Unit>(dispatcher) {

    override suspend fun execute(parameters: Long) {
        // Passes the Long parameter unchanged to markAsRead; the SuspendUseCase base receives
        // the dispatcher.
        messageRepository.markAsRead(parameters)
    }
}
