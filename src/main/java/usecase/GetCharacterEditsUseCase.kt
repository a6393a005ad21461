package usecase

import app.character.model.EditCharacterParams
import app.paywall2.CharactersRepository
import app.paywall2.toCharacterParams
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first

/** The character with the given id as the editor starts from: the user's last edit, else its own fields. */
class GetCharacterEditsUseCase(
    private val charactersRepository: CharactersRepository,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<Long, EditCharacterParams>(dispatcher) {
    override suspend fun execute(params: Long): EditCharacterParams {
        // Takes the list as it is now, not later updates; an unknown id throws
        // NoSuchElementException.
        val character = charactersRepository.observeCharacters().first().first { it.id == params }
        // The given id comes back as characterId, so the result fits EditCharacterUseCase's
        // params.
        return EditCharacterParams(params, character.toCharacterParams())
    }
}
