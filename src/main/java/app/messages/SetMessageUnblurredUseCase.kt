package app.messages

import kotlinx.coroutines.CoroutineDispatcher as AppDispatcher
import app.paywall2.MessageRepository
import domain.SuspendUseCase

/**
 * The two Longs travel as a Pair because SuspendUseCase takes a single parameter.
 */
class SetMessageUnblurredUseCase(
    private val messageRepository: MessageRepository,
    dispatcher: AppDispatcher,
) : SuspendUseCase<Pair<Long, Long>, Unit>(dispatcher) {

    override suspend fun execute(parameters: Pair<Long, Long>) {
        // The pair's first and second values go to setMessageUnblurred in that order.
        messageRepository.setMessageUnblurred(parameters.first, parameters.second)
    }
}
