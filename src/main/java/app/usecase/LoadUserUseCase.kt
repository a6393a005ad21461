package app.usecase

import app.paywall2.UserRepository
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.distinctUntilChanged

class LoadUserUseCase(
    private val repository: UserRepository,
    dispatcher: CoroutineDispatcher
) : BaseFlowUseCase<Unit, Any?>(dispatcher) {

    /**
     * Exposes the repository's user stream without repeats; emits Any?, so null can pass.
     */
    override fun execute(params: Unit) = repository.observeUser().distinctUntilChanged()
}
