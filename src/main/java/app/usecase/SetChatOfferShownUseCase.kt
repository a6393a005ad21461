package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Stores the chat offer flag. Both true and false are passed on, so the flag can be cleared too.
 */
class SetChatOfferShownUseCase(
    private val repository: SessionManager,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Boolean, Unit>(dispatcher) {
    /**
     * The flag is written through setChatOfferShown, which keeps the chat coins offer setting.
     */
    override suspend fun execute(params: Boolean) {
        repository.setChatOfferShown(params)
    }
}
