/*
 * Looks up stored paywall arguments by the string form of their UUID, returning null when the
 * repository holds none for it.
 */
package app.usecase3

import app.paywall3.PaywallArgs
import app.paywall2.PaywallArgsRepository
import kotlinx.coroutines.CoroutineDispatcher
import domain.SuspendUseCase
import java.util.UUID

class GetPaywallArgsUseCase(
    private val repository: PaywallArgsRepository,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<String, PaywallArgs?>(dispatcher) {

    override suspend fun execute(params: String): PaywallArgs? {
        return getSession(params)
    }

    suspend fun getSession(
        sessionId: String
    ): PaywallArgs? {
        // UUID.fromString throws IllegalArgumentException on a malformed id; it does not return
        // null.
        val id = UUID.fromString(sessionId)
        return repository.getById(id)
    }
}
