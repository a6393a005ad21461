package app.characters

import app.paywall2.CharactersRepository
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import network.ChatService
import pear.artificialintelligence.data.model.chats.requests.CreateChatRequest

/**
 * Creates the user's chat with a character on the server, which gives back the chat there already
 * is, and returns the chat's id.
 */
class CreateChatUseCase(
    private val chatService: ChatService,
    private val charactersRepository: CharactersRepository,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<Long, Long?>(dispatcher) {

    override suspend fun execute(params: Long): Long? {
        // The reset runs only after the chat exists on the server. If createChat throws, nothing
        // is reset and the exception propagates.
        val chat = chatService.createChat(CreateChatRequest(characterId = params))
        // Each character carries the id of its chat: they are fetched anew to hold the new one.
        charactersRepository.reset()
        return chat.id
    }
}
