package app.subscription

import app.paywall3.PaywallPlacement
import app.paywall2.PaywallManager
import app.paywall2.Product
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ObserveProductByKeyUseCase(
    dispatcher: CoroutineDispatcher,
    private val billingRepository: PaywallManager,
) : BaseFlowUseCase<PaywallPlacement, Product?>(dispatcher) {
    /**
     * Emits null whenever the product map has no entry for this placement, and again on every
     * map update.
     */
    override fun execute(params: PaywallPlacement): Flow<Product?> = billingRepository
        .getProductsFlow()
        .map { productMap -> productMap[params] }
}
