/*
 * Returns the vendor product id from the first access level the manager's flow emits, or an empty
 * string when that level is null.
 */
package app.subscription

import app.paywall2.PaywallManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first

class GetVendorProductIdUseCase(
    private val billingRepository: PaywallManager,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<Unit, String>(dispatcher) {
    override suspend fun execute(params: Unit): String =
        billingRepository.getAccessLevelFlow().first()?.vendorProductId.orEmpty()
}
