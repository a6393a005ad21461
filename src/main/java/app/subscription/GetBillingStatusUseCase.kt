/*
 * Suspends until the manager's access level flow emits and returns that first value, which may be
 * null; later changes are not observed by this call.
 */
package app.subscription

import app.paywall2.PaywallManager
import com.adapty.models.AdaptyProfile
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first

class GetBillingStatusUseCase(
    private val billingRepository: PaywallManager,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<Unit, AdaptyProfile.AccessLevel?>(dispatcher) {
    override suspend fun execute(params: Unit): AdaptyProfile.AccessLevel? =
        billingRepository.getAccessLevelFlow().first()
}
