/*
 * Drives a paywall screen. It loads paywall arguments stored under a uuid taken from saved state,
 * observes the paywall and its products for the matching placement, adds premium and VIP coupon
 * discounts, and publishes the result into state. It also publishes VIP status and, for the
 * special-offer placement, a countdown. User intents arrive in handleAction, which updates product
 * selection, emits navigation or purchase actions and logs analytics. A successful purchase or a
 * close on onboarding arguments routes to a chat; for other arguments it closes the screen.
 */
package paywall

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.navOptions
import com.adapty.Adapty
import com.adapty.models.AdaptySubscriptionUpdateParameters
import com.adapty.utils.AdaptyResult
import app.paywall3.PaywallArgs
import app.paywall3.PaywallPlacement
import app.paywall3.toPaywallPlacement
import app.characters.CreateChatUseCase as CreateMainChatUseCase
import app.characters.ObserveCharactersUseCase
import app.chat.SenderRole
import app.chat.asSender
import app.coupons.ObservePremiumCouponsUseCase
import app.coupons.ObserveVipCouponsUseCase
import logging.logDebug
import logging.logError
import app.navigation2.Routes
import app.paywall.PaywallAction
import app.paywall.PaywallActionResult
import app.paywall.PaywallData
import app.paywall.PaywallState
import app.usecase3.AddPaywallArgsUseCase
import app.usecase3.GetPaywallArgsUseCase
import app.quiz.PartnerInfo
import model.valueOrNull as getOrNull
import app.state.StateViewModel
import app.subscription.GetVendorProductIdUseCase
import app.subscription.ObserveChatSubscriptionUseCase
import app.subscription.ObserveOfferCountdownUseCase
import app.subscription.ObserveProductByKeyUseCase
import analytics.Analytics
import analytics.AnalyticsEvent
import app.analytics.logPurchaseResult
import analytics.ext.logEvent
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pear.artificialintelligence.data.model.characters.CharacterRaw
import pear.artificialintelligence.presentation.Screens

class PaywallViewModel(
    savedStateHandle: SavedStateHandle,
    private val getPaywallArgsUseCase: GetPaywallArgsUseCase,
    private val getPaywallAndProductsUseCase: ObserveProductByKeyUseCase,
    private val observeSubscriptionLevelUseCase: ObserveChatSubscriptionUseCase,
    private val analytics: Analytics,
    private val observeCharactersUseCase: ObserveCharactersUseCase,
    private val observeLimitedOfferTimeLeftUseCase: ObserveOfferCountdownUseCase,
    private val getBooleanConfigUseCase: FeatureGate,
    private val getCurrentSubscriptionVendorIdUseCase: GetVendorProductIdUseCase,
    private val addPaywallArgsUseCase: AddPaywallArgsUseCase,
    private val createChatUseCase: CreateMainChatUseCase,
    private val getCouponsOnPremiumSubscribeUseCase: ObservePremiumCouponsUseCase,
    private val getCouponsOnVipSubscribeUseCase: ObserveVipCouponsUseCase
) : StateViewModel<PaywallState, PaywallActionResult, PaywallAction>(initialState = PaywallState()) {

    /**
     * requireNotNull throws during construction if saved state has no "uuid" entry, so the screen
     * must always be opened with one.
     */
    private val paywallUuid: String = requireNotNull(savedStateHandle["uuid"])
    /**
     * Written when a purchase is tapped and read later by the purchase-result and tap analytics.
     * It stays empty until a Purchase action is handled.
     */
    private var successfulPurchasedProduct: String = ""
    /**
     * Filled asynchronously by observeSubscription. Until that finishes, or if it yields null, the
     * value is empty and purchases are sent without update parameters.
     */
    private var subscriptionUpdateParamsToken: String = ""

    init {
        logDebug { "paywall $paywallUuid" }
        // Both observers launch independent coroutines in viewModelScope, so they run concurrently
        // and neither waits for the other.
        observePaywallArgs()
        observeSubscription()
    }

    private fun observePaywallArgs() {
        viewModelScope.launch {
            // If the arguments cannot be loaded, nothing is observed and the state keeps its
            // initial values.
            val paywallArgs = getPaywallArgsUseCase(paywallUuid).getOrNull() ?: return@launch
            val placement = paywallArgs.toPaywallPlacement()
            // Each paywall emission re-fetches coupons and rebuilds the data. The countdown
            // collection runs inside this block, so a later emission cancels it and starts it again.
            getPaywallAndProductsUseCase(placement)
                .mapNotNull { it.getOrNull() }
                .collectLatest { (paywall, products) ->
                    val data = PaywallData.Builder().setPaywall(paywall).setProducts(products)
                    // The two coupon requests run concurrently. A failure in one is only logged
                    // and leaves that discount unset, without affecting the other.
                    val premiumCoupons = async {
                        getCouponsOnPremiumSubscribeUseCase.execute()
                    }
                    val vipCoupons = async { getCouponsOnVipSubscribeUseCase.execute() }


                    premiumCoupons.await()
                        .onSuccess { data.setDiscount(it) }
                        .onFailure { logError(it) { "Failure to get hearts on premium subscription" } }
                    vipCoupons.await()
                        .onSuccess { data.setVipDiscount(it) }
                        .onFailure { logError(it) { "Failure to get hearts on vip subscription" } }

                    // The coin-based flag comes from the placement, not from the observed
                    // subscription level.
                    val finalData = data.build(placement.coinBased)

                    logDebug { "paywall $paywallArgs, paywallData $finalData" }

                    setState {
                        copy(
                            placement = paywallArgs.toPaywallPlacement(),
                            paywallArgs = paywallArgs,
                            paywallData = finalData
                        )
                    }

                    // Runs on every paywall emission, so each re-emitted paywall is reported as a
                    // new view.
                    Adapty.logShowPaywall(paywall)
                    analytics.logEvent(AnalyticsEvent.PaywallScreenView.instance) {
                        setPlacementParams(paywallArgs)
                        setPersonaParams(paywallArgs)
                    }

                    // The countdown collect suspends this block. It only stops when the countdown
                    // flow ends or when a new paywall emission cancels the block through
                    // collectLatest.
                    if (placement == PaywallPlacement.SPECIAL_OFFER_SUBSCRIPTION) {
                        observeLimitedOfferTimeLeftUseCase(Unit)
                            .mapNotNull { it.getOrNull() }
                            .onEach { }
                            .filter { it >= 0 }
                            .collect { seconds ->
                                setState {
                                    // Negative values were filtered out above, so state only ever
                                    // receives zero or more seconds.
                                    copy(limitedOfferTimeSeconds = seconds.toInt())
                                }
                            }
                    }
                }
        }
    }

    private fun observeSubscription() {
        viewModelScope.launch {
            observeSubscriptionLevelUseCase(Unit)
                .mapNotNull { it.getOrNull() }
                .collectLatest { level ->
                    setState { copy(isVip = level.isVip) }
                }
        }

        viewModelScope.launch {
            // A null vendor id is stored as an empty string through orEmpty, which later disables
            // the update parameters.
            getCurrentSubscriptionVendorIdUseCase(Unit).getOrNull().let {
                subscriptionUpdateParamsToken = it.orEmpty()
            }
        }
    }

    // Prefers a premium, non-default character that is not the assistant, else any non-default one.
    private fun findChatCharacter(characters: List<CharacterRaw>): CharacterRaw? {
        // For example, given [default, premium assistant, plain], the first pass finds nothing and
        // the fallback returns the plain character.
        return characters.firstOrNull {
            it.isPremium
                    && !it.isDefault
                    && it.characterVariant.asSender() != SenderRole.ASSISTANT
        } ?: characters.firstOrNull { !it.isDefault }
    }

    /**
     * This suspends for as long as the characters flow stays active. Every emission that yields a
     * character with a chat id sends another navigation action.
     */
    private suspend fun openAvailableChat() {
        observeCharactersUseCase(Unit)
            .mapNotNull { it.getOrNull() }
            .collectLatest { characters ->
                val character = findChatCharacter(characters) ?: return@collectLatest
                val chatId = character.chatId ?: return@collectLatest
                openChat(chatId)
            }
    }

    private suspend fun openChat(id: Long) {
        sendAction(PaywallAction.GoTo(
            route = Routes.chatRoute(chatId = id),
            navOptions = navOptions {
                // Popping up to Onboarding inclusively removes onboarding from the back stack, so
                // back from the chat does not return there.
                popUpTo(Screens.Onboarding) { inclusive = true }
            }
        ))
    }

    override suspend fun handleAction(action: PaywallActionResult) {
        // A snapshot taken once per action. State changes made while handling it are not visible
        // through this local value.
        val state = state.value

        // Any exception in the branches is logged instead of propagated, including one from
        // first() when no product is selected.
        runCatching {
            when (action) {
                is PaywallActionResult.SelectProduct -> {
                    // Produces a new list where only the tapped index is selected. For example,
                    // index 1 of three products gives [false, true, false].
                    val products = state.paywallData.paywallProducts.mapIndexed { index, product ->
                        product.withSelected(index == action.index)
                    }
                    setState { copy(paywallData = paywallData.copy(paywallProducts = products)) }
                }

                is PaywallActionResult.Purchase -> {
                    val product =
                        state.paywallData.paywallProducts.first { it.isSelected }.product
                    // Stored before sending so that the tap event below and the later
                    // purchase-result analytics use this vendor id.
                    successfulPurchasedProduct = product.vendorProductId

                    sendAction(
                        PaywallAction.Purchase(
                            product = product,
                            params = subscriptionUpdateParamsToken
                                .takeIf { it.isNotBlank() && state.paywallArgs is PaywallArgs.Subscribed }
                                ?.let {
                                    // Built only when a token exists and the arguments are
                                    // Subscribed, turning the purchase into a replacement charged
                                    // at the prorated price.
                                    AdaptySubscriptionUpdateParameters(
                                        subscriptionUpdateParamsToken,
                                        AdaptySubscriptionUpdateParameters.ReplacementMode.CHARGE_PRORATED_PRICE
                                    )
                                }
                        )
                    )
                    logProductEvent(state)
                }

                is PaywallActionResult.PurchaseResult -> {
                    analytics.logPurchaseResult(action.result, state.paywallArgs, successfulPurchasedProduct)
                    // Only a successful result moves on to chat access. Other results are just
                    // logged.
                    if (action.result is AdaptyResult.Success<*>) checkChatAccess(isBuy = true)
                }

                is PaywallActionResult.Skip -> {
                    if (state.paywallArgs.isPremium) {
                        // Premium arguments ask for confirmation first. Other arguments go
                        // straight through the Close branch, which reads a fresh state snapshot.
                        sendAction(PaywallAction.ConfirmClose())
                    } else {
                        handleAction(PaywallActionResult.Close)
                    }
                }

                is PaywallActionResult.Close -> {
                    val paywallArgs = state.paywallArgs
                    // The dismissal event is logged only for onboarding arguments.
                    if (paywallArgs is PaywallArgs.Onboarding) {
                        analytics.logEvent(AnalyticsEvent.PaywallScreenDismissedInternal.instance) {
                            setPlacementParams(paywallArgs)
                        }
                    }
                    checkChatAccess()
                }

                is PaywallActionResult.ShowNextPaywall -> {
                    // If no new uuid is obtained, the return exits handleAction without showing
                    // anything.
                    val uuid = addPaywallArgsUseCase(PaywallArgs.Regular).getOrNull() ?: return
                    sendAction(PaywallAction.ShowPaywall(uuid))
                }
            }
        }.onFailure {
            logError(it) { "Failure to processing action $action" }
        }
    }

    private suspend fun checkChatAccess(isBuy: Boolean = false) {
        // Reads the live state rather than a snapshot, because this is reached from several
        // branches.
        when (val paywallArgs = state.value.paywallArgs) {
            is PaywallArgs.Onboarding -> {
                // This event is logged for every onboarding exit that passes through here, with or
                // without a purchase.
                analytics.logEvent(AnalyticsEvent.TapOnboardingPaywallSkip.instance)
                // Partner info selects a specific chat. Without it, the first suitable character
                // chat is opened.
                paywallArgs.partnerInfo?.let {
                    openChat(it, isBuy = isBuy)
                } ?: openAvailableChat()
            }

            else -> sendAction(PaywallAction.Close)
        }

    }

    private suspend fun openChat(chat: PartnerInfo, isBuy: Boolean) {
        // A premium partner chat is only opened right after a purchase. Otherwise the first
        // available chat is used instead.
        if (chat.isPremium && !isBuy) {
            openAvailableChat()
            return
        }
        // An existing chat id is reused. Otherwise a chat is created, and if creation fails, no
        // navigation happens.
        val chatId = chat.chatId ?: createChatUseCase(chat.id).getOrNull()
        chatId?.let { openChat(it) }
    }

    /**
     * Reads successfulPurchasedProduct, which the Purchase branch sets just before calling this.
     */
    private fun logProductEvent(state: PaywallState) {
        analytics.logEvent(AnalyticsEvent.PaywallPurchaseTap.instance) {
            setPlacementParams(state.paywallArgs)
            put("product_id", successfulPurchasedProduct)
            setPersonaParams(state.paywallArgs)
        }
    }

}
