package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

/** Whether the session is open: the backend has given this device an auth token. */
class SessionStateUseCase(
    private val sessionManager: SessionManager,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<Unit, Boolean>(dispatcher) {
    /**
     * A null, empty or whitespace-only token counts as no session.
     */
    override suspend fun execute(params: Unit): Boolean = !sessionManager.loadAppSettings().authToken.isNullOrBlank()
}
