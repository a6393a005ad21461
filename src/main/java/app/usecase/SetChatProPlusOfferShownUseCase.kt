package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Takes the new flag as its parameter. Both true and false are written, so the flag can be cleared
 * too.
 */
class SetChatProPlusOfferShownUseCase(
    private val repository: SessionManager,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Boolean, Unit>(dispatcher) {
    /**
     * The flag goes to setChatProPlusOfferShown on the session manager, unchanged.
     */
    override suspend fun execute(params: Boolean) {
        repository.setChatProPlusOfferShown(params)
    }
}
