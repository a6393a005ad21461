package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import pear.artificialintelligence.data.model.service.settings.AppSettings

/**
 * Returns the settings produced by checkSettingsFlag on the repository, through the dispatcher
 * passed to the base use case.
 */
class RefreshSessionUseCase(
    private val repository: SessionManager,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Unit, AppSettings>(dispatcher) {
    override suspend fun execute(params: Unit): AppSettings = repository.checkSettingsFlag()
}
