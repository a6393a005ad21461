/*
 * Sets an emoji reaction on one chat message by handing the chat id, message id and reaction
 * string to the message repository, with the dispatcher passed to the SuspendUseCase base.
 */
package app.messages

import kotlinx.coroutines.CoroutineDispatcher as AppDispatcher
import app.paywall2.MessageRepository
import domain.SuspendUseCase

class AddReactionUseCase(
    private val messageRepository: MessageRepository,
    dispatcher: AppDispatcher,
) : SuspendUseCase<AddReactionUseCase.Params, Unit>(dispatcher) {

    data class Params(
        val chatId: Long,
        val msgId: Long,
        val reaction: String,
    )

    override suspend fun execute(parameters: Params) {
        /**
         * msgId is passed as messageId and reaction as emoji, with no value checked or changed
         * first.
         */
        messageRepository.setReaction(
            chatId = parameters.chatId,
            messageId = parameters.msgId,
            emoji = parameters.reaction,
        )
    }
}
