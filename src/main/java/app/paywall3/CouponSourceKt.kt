package app.paywall3

internal fun Account.toPaywallSource(): CurrencyType {
    // No else branch, so a new Account subtype fails to compile until it is mapped here.
    return when (this) {
        is Account.None -> {
            CurrencyType.NONE
        }
        is Account.CouponsMainScreen,
        is Account.ChatCoupons,
        is Account.NoCouponsLeft,
        is Account.AccountCoupons -> {
            // Apart from SpecialOfferCoupons, these are the only sources mapped to a coin-based
            // currency.
            CurrencyType.COINS
        }
        is Account.SubscribeMainScreen,
        is Account.SubscribeFromCoupons,
        is Account.Premium,
        is Account.PremiumDialogs,
        is Account.Settings,
        is Account.UnBlurText -> {
            // Several screens share one tracking type, so they cannot be told apart by it.
            CurrencyType.PREMIUM
        }
        is Account.UnBlurPhoto -> {
            CurrencyType.PREMIUM_BLUR_PHOTO
        }
        is Account.Onboarding -> {
            CurrencyType.ONBOARDING
        }
        is Account.ProfileEdit -> {
            CurrencyType.EDIT_PROFILE
        }
        is Account.SpecialOfferSubscription -> {
            CurrencyType.SPECIAL_OFFER_SUBSCRIPTION
        }
        is Account.SpecialOfferCoupons -> {
            CurrencyType.SPECIAL_OFFER_TICKETS
        }
    }
}
