/*
 * Looks up a character by id in the first list the repository emits, without asking it to refresh.
 */
package app.characters

import app.paywall2.CharactersRepository
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import pear.artificialintelligence.data.model.characters.CharacterRaw

/** The character with the given id; null when there is none. */
class CharacterDetailUseCase(
    private val charactersRepository: CharactersRepository,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<Long, CharacterRaw?>(dispatcher) {
    /**
     * Null when no character in that list has the id. If two characters share an id, the first one
     * wins.
     */
    override suspend fun execute(params: Long): CharacterRaw? =
        charactersRepository.observeCharacters().first().firstOrNull { it.id == params }
}
