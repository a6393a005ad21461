package app.paywall3

/**
 * coinBased is true only for COINS and SPECIAL_OFFER_TICKETS.
 */
enum class PaywallPlacement(val trackingName: String, val coinBased: Boolean = false) {
    /**
     * With an empty tracking name, NONE's placementId and paywallId are empty too.
     */
    NONE(""),
    ONBOARDING("onboarding"),
    PREMIUM("premium"),
    PREMIUM_BLUR_PHOTO("premium_photos"),
    COINS("coins", true),
    EDIT_PROFILE("edit_profile"),
    SPECIAL_OFFER_SUBSCRIPTION("offer_subscription"),
    SPECIAL_OFFER_TICKETS("offer_tickets", true);

    /** The paywall placement this type opens, named by its tracking name. */
    val placementId: String get() = trackingName
    /**
     * trackingName, placementId and paywallId are always the same string.
     */
    val paywallId: String get() = placementId
}
