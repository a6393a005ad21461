package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Returns the first-launch flag produced by checkFirstLaunch on the repository, through the
 * dispatcher passed to the base use case.
 */
class FirstLaunchUseCase(
    private val repository: SessionManager,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Unit, Boolean>(dispatcher) {
    /**
     * Nothing is cached here, so each execution calls checkFirstLaunch again.
     */
    override suspend fun execute(params: Unit): Boolean = repository.checkFirstLaunch()
}
