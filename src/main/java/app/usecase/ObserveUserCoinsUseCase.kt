package app.usecase

import app.paywall2.UserRepository
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Only consecutive equal values are dropped. A count that goes back to an earlier value is emitted
 * again.
 */
class ObserveUserCoinsUseCase(
    private val repository: UserRepository,
    dispatcher: CoroutineDispatcher
) : BaseFlowUseCase<Unit, Int>(dispatcher) {

    /**
     * Exposes the repository's stream of the user's coins without repeats.
     */
    override fun execute(params: Unit) = repository.observeUser().distinctUntilChanged()
}
