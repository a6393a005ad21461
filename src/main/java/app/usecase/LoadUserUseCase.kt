package app.usecase

import app.paywall2.UserRepository
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import z9.h_2

class LoadUserUseCase(
    private val repository: UserRepository,
    dispatcher: CoroutineDispatcher
) : BaseFlowUseCase<Unit, Any?>(dispatcher) {

    /**
     * Exposes the repository's user stream through h_2.o; emits Any?, so null can pass.
     */
    override fun execute(params: Unit) = h_2.o(repository.observeUser())
}
