package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Adds one to the messages-sent count each time it runs.
 */
class IncrementMessagesSentCountUseCase(
    private val appSettingsRepository: SessionManager,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Unit, Unit>(dispatcher) {
    /**
     * Reads the stored messages-sent count and saves it one higher, for example 3 becomes 4, after loading
     * the settings.
     */
    override suspend fun execute(params: Unit) {
        // The loaded result is not used. The count below comes from the messagesSentCount
        // property.
        appSettingsRepository.loadAppSettings()
        val newCount = appSettingsRepository.messagesSentCount + 1
        appSettingsRepository.messagesSentCount = newCount
    }
}
