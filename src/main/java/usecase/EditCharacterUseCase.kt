package usecase

import app.character.model.EditCharacterParams
import app.paywall2.CharactersRepository
import app.paywall2.toCharacterParams
import app.paywall2.toEditCharacterRaw
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import network.ChatService

/**
 * Sends the edit to the chat with the character; params without values reset it to the character's
 * defaults. The characters are fetched anew afterwards, so every screen shows the edit.
 */
class EditCharacterUseCase(
    private val chatService: ChatService,
    private val charactersRepository: CharactersRepository,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<EditCharacterParams, Unit>(dispatcher) {
    override suspend fun execute(params: EditCharacterParams) {
        // Reads only the list as it is now; an id no character has throws NoSuchElementException.
        val character = charactersRepository.observeCharacters().first().first { it.id == params.characterId }
        val edit = params.characterParams ?: character.toCharacterParams(character.default)
        // A character without a chat fails here, before anything is sent.
        chatService.editCharacter(requireNotNull(character.chatId) { "no chat with ${character.name}" }, edit.toEditCharacterRaw())
        // Reached only after editCharacter returns; a failed send leaves the characters as they
        // were.
        charactersRepository.reset()
    }
}
