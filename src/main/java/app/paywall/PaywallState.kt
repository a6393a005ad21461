package app.paywall

import app.paywall.origin.Placement
import app.paywall.origin.PaywallSource

/**
 * Every field has a default, so PaywallState() is a complete starting state.
 */
data class PaywallState(
    val placement: Placement = Placement.NONE,
    val source: PaywallSource = PaywallSource.None,
    val paywallData: PaywallData = PaywallData(),
    val isSubscribed: Boolean = false,
    val timeLeftSeconds: Int = 0,
    val personNakedPhotoUrl: String = "",
)
