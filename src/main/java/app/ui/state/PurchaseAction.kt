/*
 * A request to buy an Adapty product, optionally with subscription update parameters. The random
 * hash makes two otherwise identical requests compare unequal.
 */
package app.ui.state

import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptySubscriptionUpdateParameters
import kotlin.random.Random

sealed interface PurchaseAction {
    data class Purchase(
        val product: AdaptyPaywallProduct,
        val params: AdaptySubscriptionUpdateParameters? = null,
        val hash: Int = Random.nextInt(),
    ) : PurchaseAction
}
