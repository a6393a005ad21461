/*
 * Filters the first list the repository emits by name, ignoring case, so the query "ann" matches
 * both Anna and JOANNE.
 */
package app.characters

import app.paywall2.CharactersRepository
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import pear.artificialintelligence.data.model.characters.CharacterRaw

/** The characters whose name contains the query, ignoring case. */
class CharacterSearchUseCase(
    private val charactersRepository: CharactersRepository,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<String, List<CharacterRaw>>(dispatcher) {
    /**
     * The results keep the order of the repository's list.
     */
    override suspend fun execute(params: String): List<CharacterRaw> =
        charactersRepository.observeCharacters().first().filter { it.name.contains(params, ignoreCase = true) }
}
