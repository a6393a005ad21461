/*
 * Reports whether the chat coins offer has been shown, using freshly loaded app settings.
 */
package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetChatOfferShownUseCase(
    private val repository: SessionManager,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Unit, Boolean>(dispatcher) {
    override suspend fun execute(params: Unit): Boolean {
        // Only the chatCoinsOfferShown flag is returned, and the other settings are dropped.
        return repository.loadAppSettings().chatCoinsOfferShown
    }
}
