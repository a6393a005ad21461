/*
 * Raises the stored sessions count by one by loading the settings and writing back the next value.
 */
package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class IncrementSessionsCountUseCase(
    private val appSettingsRepository: SessionManager,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Unit, Unit>(dispatcher) {
    override suspend fun execute(params: Unit) {
        val settings = appSettingsRepository.loadAppSettings()
        // For example, a loaded count of 7 is saved as 8 through setSessionsCount.
        appSettingsRepository.setSessionsCount(settings.sessionsCount + 1)
    }
}
