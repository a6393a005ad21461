package app.messages

import kotlinx.coroutines.CoroutineDispatcher as AppDispatcher
import app.paywall2.MessageRepository
import domain.UnitFlowUseCase
import kotlinx.coroutines.flow.Flow

class ObserveMessagesUseCase(
    private val messageRepository: MessageRepository,
    dispatcher: AppDispatcher,
) : UnitFlowUseCase<Long, List<Message>>(dispatcher) {

    /**
     * Returns the repository flow directly; the dispatcher goes to the base class and is not
     * applied here.
     */
    override operator fun invoke(params: Long): Flow<List<Message>> =
        messageRepository.observeMessages(params)
}
