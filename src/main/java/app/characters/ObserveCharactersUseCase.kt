package app.characters

import app.paywall2.CharactersRepository
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import pear.artificialintelligence.data.model.characters.CharacterRaw

/** The stored characters (fetched when there are none) and each later change. */
class ObserveCharactersUseCase(
    private val charactersRepository: CharactersRepository,
    dispatcher: CoroutineDispatcher,
) : BaseFlowUseCase<Unit, List<CharacterRaw>>(dispatcher) {
    override fun execute(params: Unit): Flow<List<CharacterRaw>> = charactersRepository.observeCharacters()
}
