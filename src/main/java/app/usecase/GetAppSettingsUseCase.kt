/*
 * Loads the app settings from the session manager and returns them whole.
 */
package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import pear.artificialintelligence.data.model.service.settings.AppSettings

class GetAppSettingsUseCase(
    private val repository: SessionManager,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<Unit, AppSettings>(dispatcher) {
    /**
     * Each call loads again through loadAppSettings, since this use case keeps no cached copy.
     */
    override suspend fun execute(params: Unit) : AppSettings = repository.loadAppSettings()

}
