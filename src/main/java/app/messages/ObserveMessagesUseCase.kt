package app.messages

import kotlinx.coroutines.CoroutineDispatcher as AppDispatcher
import app.paywall2.MessageRepository
import domain.BaseFlowUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import pear.artificialintelligence.data.model.chats.MessageRaw

class ObserveMessagesUseCase(
    private val messageRepository: MessageRepository,
    dispatcher: AppDispatcher,
) : BaseFlowUseCase<Long, List<MessageRaw>>(dispatcher) {

    /**
     * The chat's cached messages from the repository; store responses without data (loading,
     * errors) are skipped, and the base class runs the flow on the dispatcher.
     */
    override fun execute(params: Long): Flow<List<MessageRaw>> =
        messageRepository.observeMessages(params).mapNotNull { it.dataOrNull() }
}
