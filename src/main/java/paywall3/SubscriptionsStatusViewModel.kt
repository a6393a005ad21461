/*
 * Backs a subscription status screen with paywall products. On creation it starts three coroutines
 * in viewModelScope that fill the state with a formatted renewal date, the live subscription level
 * and the products for the coins placement. User actions go through handleAction, which changes
 * which product is selected, starts a purchase of the selected product and logs analytics. The
 * productId field links a purchase start to its later result.
 */
package paywall3

import analytics.Analytics
import analytics.AnalyticsEvent
import androidx.lifecycle.viewModelScope
import app.chat.parseZoned
import app.chat.toZoneLocalDateTime
import app.paywall.PaywallData
import app.state.StateViewModel
import app.subscription.GetBillingStatusUseCase
import app.subscription.ObserveChatSubscriptionUseCase
import app.subscription.ObserveProductByKeyUseCase
import app.ui.state.PaywallAction
import app.ui.state.PurchaseAction
import app.ui.state.SubscriptionsStatusViewState
import app.paywall3.PaywallPlacement
import billing.PurchaseEvent
import com.adapty.models.AdaptyPaywall
import analytics.ext.logEvent
import events.EventLogger
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import logging.Logger
import model.valueOrNull as orNull

class SubscriptionsStatusViewModel(
    private val analytics: Analytics,
    private val observeSubscriptionLevelUseCase: ObserveChatSubscriptionUseCase,
    private val getCurrentSubscriptionAccessLevelUseCase: GetBillingStatusUseCase,
    private val getPaywallAndProductsUseCase: ObserveProductByKeyUseCase,

    ) : StateViewModel<SubscriptionsStatusViewState, PaywallAction, PurchaseAction>(SubscriptionsStatusViewState()) {

    private var productId: String = ""

    init {
        // Load active subscription renewal date.
        viewModelScope.launch {
            // Runs once. A null result or a failed parse leaves renewalDate at its default, and
            // the parse error is logged.
            getCurrentSubscriptionAccessLevelUseCase(Unit)
                .orNull()
                ?.let { accessLevel ->
                    Logger.debug { "access level $accessLevel" }
                    // A missing renewedAt makes requireNotNull throw inside runCatching, so it is
                    // handled like a parse failure.
                    runCatching { requireNotNull(accessLevel.renewedAt).parseZoned().toZoneLocalDateTime() }
                        .onFailure { Logger.error(it) }
                        .getOrNull()
                        ?.let { time -> setState { copy(renewalDate = time.format(buildFormatter())) } }
                }
        }
        // Load user subscription status.
        viewModelScope.launch {
            // Null values are dropped by mapNotNull, so the state keeps the last known level
            // instead of being cleared.
            observeSubscriptionLevelUseCase(Unit)
                .mapNotNull { it.orNull() }
                .collectLatest { level -> setState { copy(subscriptionLevel = level) } }
        }
        // Load paywall products and ui elements.
        viewModelScope.launch {
            // Each emission rebuilds the whole PaywallData, so selection changes made through
            // SelectProduct are replaced by the builder's output.
            getPaywallAndProductsUseCase(PaywallPlacement.COINS)
                .mapNotNull { it.orNull() }
                .collect { (paywallBrowse, products) ->
                    val ui = PaywallData.Builder()
                        .setPaywall(paywallBrowse)
                        .setProducts(products)
                        .build(true)
                    setState { copy(paywall = ui) }
                    paywall = paywallBrowse
                }
        }
    }

    private var paywall: AdaptyPaywall? = null

    /**
     * Any exception from a branch is logged together with the action and not rethrown, so one bad
     * action does not end the caller's processing.
     */
    protected override suspend fun handleAction(action: PaywallAction) {
        runCatching {

            when (action) {

                PaywallAction.PurchaseSelected -> {
                    // Throws NoSuchElementException when no product is selected, including
                    // before products load; the outer runCatching logs it and no purchase starts.
                    val product = state.value.paywall
                        .paywallProducts
                        .first { it.isSelected }
                        .product
                    // Kept for the PurchaseResult branch, which logs against the last product sent to
                    // purchase; stays empty until PurchaseSelected runs.
                    productId = product.vendorProductId
                    // The purchase is requested before the tap event is logged, so an analytics
                    // failure cannot block the purchase.
                    sendAction(PurchaseAction.Purchase(product))
                    analytics.logEvent(AnalyticsEvent.PaywallPurchaseTap) {
                        type(PurchaseEvent.EventType.PAYWALL)
                        param("product_id", productId)
                    }
                }

                PaywallAction.CancelSubscriptionOpened -> {
                    analytics.logEvent(event = AnalyticsEvent.CancelSubscriptionTap)
                }

                is PaywallAction.SelectProduct -> {
                    val previous = state.value.paywall.paywallProducts
                    // Only the product at action.index is marked selected. With three products and
                    // index 1, only the second one is selected. An index outside the list leaves
                    // none selected, so a later PurchaseSelected fails.
                    val selected = previous.mapIndexed { index, value ->
                        value.withSelected(index == action.index)
                    }
                    // Inside copy, this.paywall refers to the state's PaywallData, not to the view
                    // model's AdaptyPaywall field.
                    setState { copy(paywall = this.paywall.copy(paywallProducts = selected)) }
                }

                is PaywallAction.PurchaseResult -> {
                    // Logs against productId, which is empty if no PurchaseSelected has run yet.
                    EventLogger.logFailure(analytics, action.result, PurchaseEvent.EventType.PAYWALL, productId)
                    Logger.debug { action.result.toString() }
                }
            }

        }.onFailure { Logger.error(it) { "Failure to processing action $action" } }
    }

    companion object {
        /**
         * Produces a full month name, a two-digit day and a four-digit year in the device's
         * default locale. A new formatter is built on each call.
         */
        private fun buildFormatter(): DateTimeFormatter {
            return DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale.getDefault())
        }
    }
}
