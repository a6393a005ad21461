/*
 * Counts the characters in the first list the repository emits; first() stops collecting after
 * that list.
 */
package app.characters

import app.paywall2.CharactersRepository
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first

/** How many characters there are. */
class CharacterCountUseCase(
    private val charactersRepository: CharactersRepository,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<Unit, Int>(dispatcher) {
    override suspend fun execute(params: Unit): Int = charactersRepository.observeCharacters().first().size
}
