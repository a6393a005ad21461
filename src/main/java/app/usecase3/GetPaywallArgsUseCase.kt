package app.usecase3

import app.paywall3.Account
import app.paywall2.SessionStore
import kotlinx.coroutines.CoroutineDispatcher
import domain.SuspendUseCase
import java.util.UUID

class GetPaywallArgsUseCase(
    private val repository: SessionStore,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<String, Account?>(dispatcher) {

    override suspend fun execute(params: String): Account? {
        return getSession(params)
    }

    suspend fun getSession(
        sessionId: String
    ): Account? {
        // UUID.fromString throws on a malformed id before the store is queried.
        val id = UUID.fromString(sessionId)
        return repository.getById(id)
    }
}
