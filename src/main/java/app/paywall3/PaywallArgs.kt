package app.paywall3

import app.quiz.PartnerInfo

/**
 * name is the source label; isPremium defaults to false and only Onboarding sets it to true.
 */
sealed class PaywallArgs(val name: String, val isPremium: Boolean = false) {

    data object AccountCoupons : PaywallArgs("account_coupons"), CoinsBalance

    data class ChatCoupons(
        override val characterId: Long,
        override val personaName: String
    ) : PaywallArgs("chat_coupons"), PersonaSource, CoinsSource

    data object CouponsMainScreen : PaywallArgs("coupons_main_screen"), CoinsBalance

    data class Premium(
        override val characterId: Long,
        override val personaName: String,
    ) : PaywallArgs("pro"), PersonaSource

    data class PremiumDialogs(
        override val characterId: Long,
        override val personaName: String,
    ) : PaywallArgs("premium_persona"), PersonaSource, Subscribed

    /**
     * This type maps to a coin-based placement, yet it implements none of the coin interfaces.
     */
    data object SpecialOfferCoupons : PaywallArgs("special_offer_coupons")
    data object SpecialOfferSubscription : PaywallArgs("special_offer_sub")

    /**
     * The only subtype with an empty name; it opens no paywall.
     */
    data object None : PaywallArgs(""), PurchaseResult, EventType

    /**
     * The only premium source: closing its paywall asks to confirm, then opens the partner's chat.
     */
    data class Onboarding(val partnerInfo: PartnerInfo?) : PaywallArgs("onboarding", true), PersonaSource {
        // Without partner info the id is -1 and the name is empty.
        override val characterId: Long get() = partnerInfo?.id ?: -1
        /**
         * Both values are computed on each read from partnerInfo.
         */
        override val personaName: String get() = partnerInfo?.name ?: ""
    }

    data object Settings : PaywallArgs("settings")

    /**
     * Carries both image URLs besides the persona fields.
     */
    data class UnBlurPhoto(
        override val characterId: Long,
        override val personaName: String,
        override val blurUrl: String,
        override val thumbUrl: String,
    ) : PaywallArgs("unblur_image"), PersonaSource, BlurredPhoto, Subscribed

    data class UnBlurText(
        override val characterId: Long,
        override val personaName: String,
    ) : PaywallArgs("unblur_text"), PersonaSource

    data class ProfileEdit(
        override val characterId: Long,
        override val personaName: String,
    ) : PaywallArgs("edit"), PersonaSource

    data object SubscribeMainScreen : PaywallArgs("sub_main_screen")

    data class NoCouponsLeft(
        override val characterId: Long,
        override val personaName: String,
    ) : PaywallArgs(name = "no_coupons_left"), PersonaSource, CoinsRefill

    data object SubscribeFromCoupons : PaywallArgs("from_coupons_paywall")

    /** What the paywall screen draws for a source: nothing, the coins paywall or the photo paywall. */
    sealed interface PurchaseResult
    /**
     * Marker interfaces with no members: they are used only for type checks.
     */
    sealed interface EventType
    sealed interface CoinsSource
    sealed interface CoinsBalance
    sealed interface CoinsRefill

    /** A paywall over a photo: the blurred picture and the picture itself. */
    sealed interface BlurredPhoto {
        val blurUrl: String
        val thumbUrl: String
    }

    /** Sources whose buyer may already hold a subscription, which a purchase then replaces. */
    sealed interface Subscribed

    /** The names other callers give the same sources. */
    companion object {
        /**
         * Every alias returns the same object as its canonical source, so equality checks and when
         * branches see the canonical type.
         */
        val Subscription: PaywallArgs get() = SubscribeMainScreen
        val Anonymous: PaywallArgs get() = Settings
        val Offer: PaywallArgs get() = SpecialOfferSubscription
        val Coupons: PaywallArgs get() = SpecialOfferCoupons
        val LimitedOffer: PaywallArgs get() = SpecialOfferCoupons
        val Coins: PaywallArgs get() = CouponsMainScreen
        val Free: PaywallArgs get() = None
        val Regular: PaywallArgs get() = SubscribeFromCoupons

        /**
         * Persona and ProPlus build the same PremiumDialogs source.
         */
        fun Persona(characterId: Long, personaName: String): PaywallArgs = PremiumDialogs(characterId, personaName)

        fun Coins(characterId: Long, personaName: String): PaywallArgs = ChatCoupons(characterId, personaName)

        /**
         * characterId and personaName are ignored: the result is always SpecialOfferCoupons.
         */
        fun LimitedOffer(characterId: Long, personaName: String): PaywallArgs = LimitedOffer

        fun Chat(characterId: Long, personaName: String): PaywallArgs = Premium(characterId, personaName)

        fun ProPlus(characterId: Long, personaName: String): PaywallArgs = PremiumDialogs(characterId, personaName)

        fun UnblurPhoto(characterId: Long, personaName: String, blurUrl: String, thumbUrl: String): PaywallArgs =
            UnBlurPhoto(characterId, personaName, blurUrl, thumbUrl)

        fun CharacterEdit(characterId: Long, characterName: String): PaywallArgs = ProfileEdit(characterId, characterName)

        /**
         * PartnerArgs and UuidRequest both build Onboarding from the partner info as given, null
         * included.
         */
        fun PartnerArgs(character: PartnerInfo?): PaywallArgs = Onboarding(character)

        fun UuidRequest(partnerInfo: PartnerInfo?): PaywallArgs = Onboarding(partnerInfo)
    }
}
