/*
 * Stores a boolean as the session manager's notifications-enabled setting, reached through execute
 * or a direct updateFlag call.
 */
package app.chat

import domain.SuspendUseCase
import app.paywall2.SessionManager
import kotlinx.coroutines.CoroutineDispatcher

class FlagUpdateUseCase(private val repository: SessionManager, dispatcher: CoroutineDispatcher) :
    SuspendUseCase<Boolean, Unit>(dispatcher) {

    /**
     * Runs on the dispatcher given to SuspendUseCase and returns Unit after the flag is stored.
     */
    override suspend fun execute(param: Boolean) {
        updateFlag(param)
    }

    suspend fun updateFlag(value: Boolean) {
        repository.setNotificationsEnabled(value)
    }
}
