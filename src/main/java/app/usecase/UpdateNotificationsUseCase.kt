package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class UpdateNotificationsUseCase(
    private val repository: SessionManager,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Boolean, Unit>(dispatcher) {
    /**
     * The flag is written through setOnboardingShown, not a notifications-named call.
     */
    override suspend fun execute(params: Boolean) {
        repository.setOnboardingShown(params)
    }
}
