/*
 * Loads Adapty paywalls with their products, and the user's subscription profile, as soon as it is
 * constructed, and exposes both as flows. The constructor starts two independent callback chains.
 * One fills productsState per placement. The other fills profileState and then keeps it current
 * through Adapty's profile listener. Callers read profiles through AccessLevelFlow, which turns
 * each profile into the access level of its resolved subscription, while load failures are logged
 * and sent to analytics rather than thrown.
 */
package app.paywall2

import androidx.compose.ui.text.intl.Locale
import com.adapty.Adapty
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import app.paywall3.PaywallPlacement
import app.paywall3.SubscriptionLevel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import analytics.Analytics
import analytics.AnalyticsEvent
import logging.Logger

class PaywallManager(
    private val analytics: Analytics,
) {
    /**
     * Null until the first successful getProfile callback; after that it is replaced by each
     * profile update Adapty reports.
     */
    private val profileState = MutableStateFlow<AdaptyProfile?>(null)
    /**
     * Starts empty and gains one entry per placement as its products arrive, so readers may see a
     * partial map; a placement whose paywall or products fail to load never gets an entry.
     */
    private val productsState =
        MutableStateFlow<Map<PaywallPlacement, Pair<AdaptyPaywall, List<AdaptyPaywallProduct>>>>(
            emptyMap(),
        )

    /**
     * Both loads start here and run asynchronously, so the flows first hold null and an empty map.
     */
    init {
        loadProfile()
        fetchPaywalls()
    }

    private fun fetchPaywalls() {
        // NONE is skipped, and every other placement gets its own independent request, so results
        // can arrive in any order.
        PaywallPlacement.entries.filterNot { PaywallPlacement.NONE == it }.forEach { paywallIdentifier ->
            Adapty.getPaywall(
                paywallIdentifier.paywallId,
                Locale.current.language,
                callback = { paywallResult: AdaptyResult<AdaptyPaywall> ->
                    when (paywallResult) {
                        is AdaptyResult.Success -> {
                            val paywall = paywallResult.value
                            Logger.info { describePaywall(paywall) }
                            analytics.log(
                                AnalyticsEvent.AdaptyPaywallLoaded,
                                mapOf(
                                    "paywall" to paywallIdentifier.paywallId,
                                ),
                            )
                            // Products are requested only after the paywall loads, because they
                            // are fetched for that paywall object.
                            Adapty.getPaywallProducts(
                                paywall = paywall,
                                callback = { productsResult ->
                                    when (productsResult) {
                                        is AdaptyResult.Success -> {
                                            val products = productsResult.value

                                            Logger.info { describeProducts(products) }
                                            analytics.log(
                                                AnalyticsEvent.AdaptyProductsLoaded,
                                                mapOf(
                                                    "paywall" to paywallIdentifier.paywallId,
                                                ),
                                            )

                                            // Builds a new map instead of mutating the held one,
                                            // because StateFlow emits only when the assigned value
                                            // differs from the current one. Example: with {A}
                                            // held, products for B produce a fresh {A, B}, which
                                            // is emitted.
                                            val updatedMap =
                                                productsState.value.toMutableMap().apply {
                                                    this[paywallIdentifier] = paywall to products
                                                }
                                            productsState.value = updatedMap
                                        }

                                        is AdaptyResult.Error -> {
                                            // A products error leaves this placement out of the
                                            // map, and nothing retries.
                                            val productsError = productsResult.error
                                            Logger.error(
                                                throwable = productsError,
                                            ) { describeProductsError(productsError) }

                                            analytics.log(
                                                AnalyticsEvent.AdaptyProductsError,
                                                mapOf(
                                                    "paywall" to paywallIdentifier.paywallId,
                                                    "error" to productsError.adaptyErrorCode,
                                                ),
                                            )
                                        }
                                    }
                                },
                            )
                        }

                        is AdaptyResult.Error -> {
                            // A paywall error skips the products request, so the placement stays
                            // absent.
                            val paywallError = paywallResult.error
                            Logger.error(
                                throwable = paywallError,
                            ) { describePaywallError(error = paywallError) }

                            analytics.log(
                                AnalyticsEvent.AdaptyPaywallError,
                                mapOf(
                                    "paywall" to paywallIdentifier.paywallId,
                                    "error" to paywallError.adaptyErrorCode,
                                ),
                            )
                        }
                    }
                },
            )
        }
    }

    private fun describePaywall(paywall: AdaptyPaywall) = "paywall $paywall"

    private fun describeProducts(products: List<AdaptyPaywallProduct>) = "products $products"

    private fun describeProductsError(error: AdaptyError) =
        "products error $error, code ${error.adaptyErrorCode}"

    private fun describePaywallError(error: AdaptyError) =
        "paywall error $error, code ${error.adaptyErrorCode}"

    /**
     * Walks every access level and lets the last active one, in map iteration order, set the
     * result. An active "premium" gives Premium, an active "pro-plus" gives VIP, any other active
     * key gives None, and inactive levels are ignored. Example: with "premium" active and
     * "pro-plus" inactive, the result is Premium carrying premium's vendor product id.
     */
    private fun resolveSubscriptionLevel(profile: AdaptyProfile): SubscriptionLevel {
        if (profile.accessLevels.isEmpty()) {
            return SubscriptionLevel.None
        }

        var accessLevelIdentifier: SubscriptionLevel = SubscriptionLevel.None
        Logger.info { describeAccessLevels(profile) }

        for (key in profile.accessLevels.keys) {
            val isActive = profile.accessLevels[key]?.isActive == true
            if (isActive) {
                val vendorProductId = profile.accessLevels[key]?.vendorProductId ?: ""
                if (key == "premium") {
                    accessLevelIdentifier = SubscriptionLevel.Premium(vendorId = vendorProductId)
                } else if (key == "pro-plus") {
                    accessLevelIdentifier = SubscriptionLevel.VIP(vendorId = vendorProductId)
                } else {
                    accessLevelIdentifier = SubscriptionLevel.None
                }
            }
        }
        return accessLevelIdentifier
    }

    private fun describeAccessLevels(
        profile: AdaptyProfile,
    ) = "access levels ${profile.accessLevels}"

    /**
     * Typed as Flow so callers only read it; each new collector first receives the current map.
     */
    fun getProductsFlow(): Flow<Map<PaywallPlacement, Pair<AdaptyPaywall, List<AdaptyPaywallProduct>>>> =
        productsState

    /**
     * Returns a new cold wrapper on each call, and each collection subscribes to profileState
     * separately.
     */
    fun getAccessLevelFlow(): Flow<AdaptyProfile.AccessLevel?> {
        return AccessLevelFlow(upstream = profileState)
    }

    // Maps each profile update to the access level of its resolved subscription.
    inner class AccessLevelFlow(private val upstream: Flow<AdaptyProfile?>) :
        Flow<AdaptyProfile.AccessLevel?> {
        /**
         * Because profileState is a StateFlow, a new collector first receives the access level for
         * the current profile, which is null before any profile loads.
         */
        override suspend fun collect(collector: FlowCollector<AdaptyProfile.AccessLevel?>) {
            val adapter = AccessLevelCollector(collector)
            upstream.collect(adapter)
        }
    }

    private inner class AccessLevelCollector(
        private val collector: FlowCollector<AdaptyProfile.AccessLevel?>,
    ) : FlowCollector<AdaptyProfile?> {
        /**
         * A null profile resolves to None, so collectors see null both before loading and when no
         * subscription is active.
         */
        override suspend fun emit(value: AdaptyProfile?) {
            val profile = value
            val subscription =
                if (profile == null) {
                    SubscriptionLevel.None
                } else {
                    resolveSubscriptionLevel(profile = profile)
                }
            // Emits the profile's own access-level entry for the resolved subscription, or null
            // when the subscription is None.
            val accessLevel =
                when (subscription) {
                    is SubscriptionLevel.Premium -> profile?.accessLevels?.get("premium")
                    is SubscriptionLevel.VIP -> profile?.accessLevels?.get("vip")
                    else -> null
                }
            collector.emit(
                value = accessLevel,
            )
        }
    }

    /**
     * The update listener is registered only after the first successful fetch, so if getProfile
     * fails, profileState stays null and no later updates arrive.
     */
    private fun loadProfile() {
        Adapty.getProfile(
            callback = { result: AdaptyResult<AdaptyProfile> ->
                Logger.info { describeProfileResult(result) }
                if (result is AdaptyResult.Success) {
                    val profile = result.value
                    profileState.value = profile
                    Adapty.setOnProfileUpdatedListener(
                        { profileUpdate ->
                            profileState.value = profileUpdate
                        },
                    )
                }
            },
        )
    }

    private fun describeProfileResult(result: AdaptyResult<AdaptyProfile>) = "profile result $result"
}
