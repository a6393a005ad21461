/*
 * Returns the first list the repository's flow emits and stops collecting, so later changes are
 * not seen.
 */
package app.characters

import app.paywall2.CharactersRepository
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import pear.artificialintelligence.data.model.characters.CharacterRaw

/** The characters as they are now. */
class CharacterListUseCase(
    private val charactersRepository: CharactersRepository,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<Unit, List<CharacterRaw>>(dispatcher) {
    /**
     * Passes no refresh flag, unlike GetFreshCharactersUseCase.
     */
    override suspend fun execute(params: Unit): List<CharacterRaw> = charactersRepository.observeCharacters().first()
}
