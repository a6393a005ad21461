package app.characters

import app.paywall2.CharactersRepository
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import pear.artificialintelligence.data.model.characters.CharacterRaw

/**
 * The characters fetched when observing starts, then each later change: an observer that waits for
 * a chat the backend started meanwhile (the onboarding's) finds its id.
 */
class ObserveCharactersUseCase(
    private val charactersRepository: CharactersRepository,
    dispatcher: CoroutineDispatcher,
) : BaseFlowUseCase<Unit, List<CharacterRaw>>(dispatcher) {
    /**
     * Same call as GetFreshCharactersUseCase. Because it keeps emitting after the first list, a
     * waiting observer sees a chat id the backend sets meanwhile.
     */
    override fun execute(params: Unit): Flow<List<CharacterRaw>> = charactersRepository.observeCharacters(refresh = true)
}
