/*
 * Screen state for the subscription status view: level, cost, renewal date and paywall data,
 * defaulting to no subscription.
 */
package app.ui.state

import app.paywall3.SubscriptionLevel
import app.paywall.PaywallData

data class SubscriptionsStatusViewState(
    val subscriptionLevel: SubscriptionLevel = SubscriptionLevel.None,
    val cost: Float = 29.99f,
    val renewalDate: String = "",
    val paywall: PaywallData = PaywallData(),
)
