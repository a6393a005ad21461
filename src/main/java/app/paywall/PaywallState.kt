/*
 * Holds the paywall screen state, defaulting to no placement, no arguments, empty data, non-VIP
 * and a zero offer timer.
 */
package app.paywall

import app.paywall3.PaywallPlacement
import app.paywall3.PaywallArgs

data class PaywallState(
    val placement: PaywallPlacement = PaywallPlacement.NONE,
    val paywallArgs: PaywallArgs = PaywallArgs.None,
    val paywallData: PaywallData = PaywallData(),
    val isVip: Boolean = false,
    val limitedOfferTimeSeconds: Int = 0,
    val personNakedPhotoUrl: String = "",
)
