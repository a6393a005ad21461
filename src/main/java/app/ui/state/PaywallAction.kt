package app.ui.state

import com.adapty.utils.AdaptyResult

/** What the subscription status screen asks of its view model. */
sealed interface PaywallAction {
    /** Buy the selected coins product. */
    data object PurchaseSelected : PaywallAction

    /** The cancel-subscription link was opened. */
    data object CancelSubscriptionOpened : PaywallAction

    /** A coins product was tapped; index is its place in the product list. */
    data class SelectProduct(val index: Int) : PaywallAction

    /** What the store answered to a purchase. */
    data class PurchaseResult(val result: AdaptyResult<*>) : PaywallAction
}
