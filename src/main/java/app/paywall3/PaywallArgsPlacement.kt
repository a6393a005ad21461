/*
 * Maps every paywall argument kind to the placement the paywall opens under. The four coupon
 * screens share COINS, and six subscribe, premium, settings and text-unblur screens share PREMIUM;
 * each other kind gets a placement of its own.
 */
package app.paywall3

internal fun PaywallArgs.toPaywallPlacement(): PaywallPlacement {
    // No else branch, so a new PaywallArgs subtype fails to compile until it is mapped here.
    return when (this) {
        is PaywallArgs.None -> {
            PaywallPlacement.NONE
        }
        is PaywallArgs.CouponsMainScreen,
        is PaywallArgs.ChatCoupons,
        is PaywallArgs.NoCouponsLeft,
        is PaywallArgs.AccountCoupons -> {
            PaywallPlacement.COINS
        }
        is PaywallArgs.SubscribeMainScreen,
        is PaywallArgs.SubscribeFromCoupons,
        is PaywallArgs.Premium,
        is PaywallArgs.PremiumDialogs,
        is PaywallArgs.Settings,
        is PaywallArgs.UnBlurText -> {
            PaywallPlacement.PREMIUM
        }
        is PaywallArgs.UnBlurPhoto -> {
            // Photo unblurring is kept apart from UnBlurText, which falls under PREMIUM above.
            PaywallPlacement.PREMIUM_BLUR_PHOTO
        }
        is PaywallArgs.Onboarding -> {
            PaywallPlacement.ONBOARDING
        }
        is PaywallArgs.ProfileEdit -> {
            PaywallPlacement.EDIT_PROFILE
        }
        is PaywallArgs.SpecialOfferSubscription -> {
            PaywallPlacement.SPECIAL_OFFER_SUBSCRIPTION
        }
        is PaywallArgs.SpecialOfferCoupons -> {
            // Coupon special offers map to the tickets placement, not to COINS.
            PaywallPlacement.SPECIAL_OFFER_TICKETS
        }
    }
}
