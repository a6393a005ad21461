/*
 * Defines the closed set of actions a paywall screen can emit: closing, confirming a close,
 * showing a paywall by UUID, purchasing a product with optional update parameters, and navigating
 * to a route.
 */
package app.paywall

import androidx.navigation.NavOptions
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptySubscriptionUpdateParameters
import java.util.UUID
import kotlin.random.Random

sealed interface PaywallAction {
    data object Close : PaywallAction
    /**
     * The random default key makes two ConfirmClose instances normally compare unequal, even
     * though they carry no other data.
     */
    data class ConfirmClose(
        val key: Int = Random.nextInt(),
    ) : PaywallAction
    data class ShowPaywall(val uuid: UUID) : PaywallAction

    /**
     * As with ConfirmClose, the random hash normally keeps two purchases of the same product and
     * parameters unequal.
     */
    data class Purchase(
        val product: AdaptyPaywallProduct,
        val params: AdaptySubscriptionUpdateParameters? = null,
        val hash: Int = Random.nextInt(),
    ) : PaywallAction
    data class GoTo(val route: String, val navOptions: NavOptions) : PaywallAction
}
