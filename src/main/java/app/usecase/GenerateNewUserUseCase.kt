/*
 * Asks the session manager to generate a new user and returns nothing to the caller.
 */
package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class GenerateNewUserUseCase(
    private val repository: SessionManager,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<Unit, Unit>(dispatcher) {
    override suspend fun execute(params: Unit) {
        // Exceptions from generateNewUser are not caught here.
        repository.generateNewUser()
    }

}
