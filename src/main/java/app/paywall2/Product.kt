package app.paywall2

import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct

/** A paywall with its products, as PaywallManager keeps them per currency type. */
typealias Product = Pair<AdaptyPaywall, List<AdaptyPaywallProduct>>
