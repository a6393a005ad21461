/*
 * Stores paywall arguments under a freshly generated random UUID and returns that id, so each call
 * creates a separate entry.
 */
package app.usecase3

import app.paywall3.PaywallArgs
import app.paywall2.PaywallArgsRepository
import domain.SuspendUseCase
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher

class AddPaywallArgsUseCase(
    private val repository: PaywallArgsRepository,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<PaywallArgs, UUID>(dispatcher) {

    override suspend fun execute(params: PaywallArgs): UUID {
        return createSession(params)
    }

    suspend fun createSession(
        paywallArgs: PaywallArgs
    ): UUID {
        // The returned id is the only handle for reading these arguments back.
        val id = UUID.randomUUID()
        repository.upsert(id, paywallArgs)
        return id
    }
}
