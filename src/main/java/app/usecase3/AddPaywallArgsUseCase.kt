package app.usecase3

import app.paywall3.Account
import app.paywall2.SessionStore
import domain.SuspendUseCase
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher

class AddPaywallArgsUseCase(
    private val repository: SessionStore,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Account, UUID>(dispatcher) {

    override suspend fun execute(params: Account): UUID {
        return createSession(params)
    }

    suspend fun createSession(
        account: Account
    ): UUID {
        // Each call makes a new random id, so each call stores a separate session; the returned id
        // is the only way to read it back.
        val id = UUID.randomUUID()
        repository.upsert(id, account)
        return id
    }
}
