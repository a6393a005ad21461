package app.paywall

import app.paywall3.CurrencyType
import app.paywall3.Account

/**
 * Every field has a default, so PaywallState() is a complete starting state.
 */
data class PaywallState(
    val currencyType: CurrencyType = CurrencyType.NONE,
    val account: Account = Account.None,
    val paywallData: PaywallData = PaywallData(),
    val isVip: Boolean = false,
    val limitedOfferTimeSeconds: Int = 0,
    val personNakedPhotoUrl: String = "",
)
