package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The parameter is the new dev-environment flag. False is passed on as well as true.
 */
class SetDevEnvUseCase(
    private val repository: SessionManager,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Boolean, Unit>(dispatcher) {
    /**
     * The flag is passed to setDevEnv as given, with no change.
     */
    override suspend fun execute(params: Boolean) {
        repository.setDevEnv(params)
    }
}
