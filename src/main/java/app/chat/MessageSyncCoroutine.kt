package app.chat

import pear.artificialintelligence.data.model.chats.MessageRaw

internal class MessageSyncCoroutine(
    private val messages: List<MessageRaw>,
    private val owner: ChatViewModel
) {
    // Runs the use case for each message id, one after another.
    suspend fun invokeSuspend() {
        // Ids are marked in list order and each call suspends until done; a thrown exception stops
        // the remaining messages. An empty list does nothing.
        messages.forEach { message -> owner.getMarkAsReadUseCase.invoke(message.id) }
    }
}
