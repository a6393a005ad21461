package app.paywall

import com.adapty.utils.AdaptyResult

/** What the paywall screen asks of its view model. */
sealed interface PaywallActionResult {
    /** A product was tapped; index is its place in the paywall's product list. */
    data class SelectProduct(val index: Int) : PaywallActionResult

    /** Buy the selected product. */
    data object Purchase : PaywallActionResult

    /** What the store answered to a purchase. */
    data class PurchaseResult(val result: AdaptyResult<*>) : PaywallActionResult

    /** Close or back pressed: some sources ask to confirm first. */
    data object Skip : PaywallActionResult

    /** Closing confirmed. */
    data object Close : PaywallActionResult

    /** Open the subscription paywall from this one. */
    data object ShowNextPaywall : PaywallActionResult
}
