package app.paywall3

import app.quiz.PartnerInfo

/**
 * name is the source label; coinBased defaults to false and only Onboarding sets it to true.
 */
sealed class Account(val name: String, val coinBased: Boolean = false) {

    data object AccountCoupons : Account("account_coupons")

    data class ChatCoupons(
        override val characterId: Long,
        override val personaName: String
    ) : Account("chat_coupons"), PersonaSource

    data object CouponsMainScreen : Account("coupons_main_screen")

    data class Premium(
        override val characterId: Long,
        override val personaName: String,
    ) : Account("pro"), PersonaSource

    data class PremiumDialogs(
        override val characterId: Long,
        override val personaName: String,
    ) : Account("premium_persona"), PersonaSource

    data object SpecialOfferCoupons : Account("special_offer_coupons")
    data object SpecialOfferSubscription : Account("special_offer_sub")

    /**
     * The only subtype with an empty name.
     */
    data object None : Account("")

    /**
     * Still maps to ONBOARDING, whose CurrencyType is not coin based, despite coinBased being true
     * here.
     */
    data class Onboarding(val partnerInfo: PartnerInfo?) : Account("onboarding", true), PersonaSource {
        // Without partner info the id is -1 and the name is empty.
        override val characterId: Long get() = partnerInfo?.id ?: -1
        override val personaName: String get() = partnerInfo?.name ?: ""
    }

    data object Settings : Account("settings")

    /**
     * Carries both image URLs besides the persona fields.
     */
    data class UnBlurPhoto(
        override val characterId: Long,
        override val personaName: String,
        val blurUrl: String,
        val thumbUrl: String,
    ) : Account("unblur_image"), PersonaSource

    data class UnBlurText(
        override val characterId: Long,
        override val personaName: String,
    ) : Account("unblur_text"), PersonaSource

    data class ProfileEdit(
        override val characterId: Long,
        override val personaName: String,
    ) : Account("edit"), PersonaSource

    data object SubscribeMainScreen : Account("sub_main_screen")

    data class NoCouponsLeft(
        override val characterId: Long,
        override val personaName: String,
    ) : Account(name = "no_coupons_left"), PersonaSource

    data object SubscribeFromCoupons : Account("from_coupons_paywall")

    /** The names other callers give the same sources. */
    companion object {
        val Subscription: Account get() = SubscribeMainScreen
        val Anonymous: Account get() = Settings
        val Offer: Account get() = SpecialOfferSubscription
        val Coupons: Account get() = SpecialOfferCoupons
        val LimitedOffer: Account get() = SpecialOfferCoupons
        val Coins: Account get() = CouponsMainScreen

        fun Persona(characterId: Long, personaName: String): Account = PremiumDialogs(characterId, personaName)

        fun Coins(characterId: Long, personaName: String): Account = ChatCoupons(characterId, personaName)

        fun LimitedOffer(characterId: Long, personaName: String): Account = LimitedOffer

        fun Chat(characterId: Long, personaName: String): Account = Premium(characterId, personaName)

        fun ProPlus(characterId: Long, personaName: String): Account = PremiumDialogs(characterId, personaName)

        fun UnblurPhoto(characterId: Long, personaName: String, blurUrl: String, thumbUrl: String): Account =
            UnBlurPhoto(characterId, personaName, blurUrl, thumbUrl)

        fun CharacterEdit(characterId: Long, characterName: String): Account = ProfileEdit(characterId, characterName)

        fun PartnerArgs(character: PartnerInfo?): Account = Onboarding(character)

        fun UuidRequest(partnerInfo: PartnerInfo?): Account = Onboarding(partnerInfo)
    }
}
