// Stand-in for com.adapty.Adapty (Adapty SDK, billing): no server and no Play billing. Paywalls and products come
// from the app's fallback paywalls file; the profile has no active access level and purchases fail as unavailable.
// Only a test's own call (updateProfileForTest) may give the profile an access level.
package com.adapty

import android.app.Activity
import android.content.Context
import com.adapty.errors.AdaptyError
import com.adapty.errors.AdaptyErrorCode
import com.adapty.models.AdaptyAttributionSource
import com.adapty.models.AdaptyConfig
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProductSubscriptionDetails
import com.adapty.models.AdaptyProductSubscriptionPeriod
import com.adapty.models.AdaptyPeriodUnit
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptySubscriptionUpdateParameters
import com.adapty.utils.AdaptyLogLevel
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ErrorCallback
import com.adapty.utils.FileLocation
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.math.BigDecimal
import java.util.UUID

object Adapty {
    private var config: AdaptyConfig? = null
    private var logLevel = AdaptyLogLevel.NONE
    private var logHandler: ((AdaptyLogLevel, String) -> Unit)? = null
    private var paywalls: Map<String, AdaptyPaywall>? = null
    private var profile = AdaptyProfile(UUID.randomUUID().toString(), null, emptyMap())
    private var profileListener: ((AdaptyProfile) -> Unit)? = null
    /** Calls made before activate (or, for paywalls, before the fallback file is set) run once they can. */
    private val waiting = ArrayList<Pair<() -> Boolean, () -> Unit>>()

    /** What the app handed over: attributions by source, and the paywalls it reported as shown. */
    val attributions = HashMap<AdaptyAttributionSource, Pair<Any, String?>>()
    val shownPaywalls = ArrayList<AdaptyPaywall>()

    fun activate(context: Context, config: AdaptyConfig) {
        this.config = config
        runWaiting()
    }

    fun setLogLevel(level: AdaptyLogLevel) {
        logLevel = level
    }

    fun setLogHandler(handler: (AdaptyLogLevel, String) -> Unit) {
        logHandler = handler
    }

    fun setFallbackPaywalls(location: FileLocation, callback: ErrorCallback? = null) {
        val error = runCatching { paywalls = readPaywalls(location) }.exceptionOrNull()?.let {
            fail(AdaptyErrorCode.DECODING_FAILED, "fallback paywalls: ${it.message}", it)
        }
        callback?.onResult(error)
        runWaiting()
    }

    /**
     * Only sets customerUserId on the current profile and keeps its profileId; the real SDK loads
     * that user's profile from the server.
     */
    fun identify(customerUserId: String, callback: ErrorCallback) = whenActivated {
        profile = profile.copy(customerUserId = customerUserId)
        callback.onResult(null)
        profileListener?.invoke(profile)
    }

    fun getProfile(callback: (AdaptyResult<AdaptyProfile>) -> Unit) = whenActivated {
        callback(AdaptyResult.Success(profile))
    }

    fun setOnProfileUpdatedListener(listener: ((AdaptyProfile) -> Unit)?) {
        profileListener = listener
    }

    /**
     * Ignores locale and answers only from the fallback file, so it waits until that file is set;
     * the real SDK fetches paywalls from its server.
     */
    fun getPaywall(placementId: String, locale: String? = null, callback: (AdaptyResult<AdaptyPaywall>) -> Unit) =
        whenPaywalls {
            val paywall = paywalls!![placementId]
            callback(
                if (paywall != null) AdaptyResult.Success(paywall)
                else AdaptyResult.Error(fail(AdaptyErrorCode.UNKNOWN, "no paywall for placement $placementId")),
            )
        }

    fun getPaywallProducts(paywall: AdaptyPaywall, callback: (AdaptyResult<List<AdaptyPaywallProduct>>) -> Unit) =
        whenActivated {
            callback(
                if (paywall.products.isNotEmpty()) AdaptyResult.Success(paywall.products)
                else AdaptyResult.Error(fail(AdaptyErrorCode.NO_PRODUCT_IDS_FOUND, "paywall ${paywall.name} has no products")),
            )
        }

    /**
     * Only records the paywall in shownPaywalls; the real SDK sends this event to Adapty's
     * analytics.
     */
    fun logShowPaywall(paywall: AdaptyPaywall, callback: ErrorCallback? = null) = whenActivated {
        shownPaywalls += paywall
        callback?.onResult(null)
    }

    fun updateAttribution(
        attribution: Any,
        source: AdaptyAttributionSource,
        networkUserId: String? = null,
        callback: ErrorCallback,
    ) = whenActivated {
        // Kept locally in attributions rather than sent to the server.
        attributions[source] = attribution to networkUserId
        callback.onResult(null)
    }

    /** There is no store to buy from: every purchase fails as unavailable and the profile is unchanged. */
    fun makePurchase(
        activity: Activity,
        product: AdaptyPaywallProduct,
        subscriptionUpdateParams: AdaptySubscriptionUpdateParameters? = null,
        callback: (AdaptyResult<AdaptyProfile>) -> Unit,
    ) = whenActivated {
        callback(
            AdaptyResult.Error(
                fail(AdaptyErrorCode.BILLING_SERVICE_UNAVAILABLE, "billing unavailable: ${product.vendorProductId} not bought"),
            ),
        )
    }

    /** For tests only: replaces the profile (e.g. with an active access level) and tells the listener. */
    fun updateProfileForTest(newProfile: AdaptyProfile) {
        profile = newProfile
        profileListener?.invoke(newProfile)
    }

    /** For tests only: forgets activation, fallback paywalls, listener and what was handed over. */
    fun resetForTest() {
        config = null
        paywalls = null
        profileListener = null
        logHandler = null
        profile = AdaptyProfile(UUID.randomUUID().toString(), null, emptyMap())
        synchronized(waiting) { waiting.clear() }
        attributions.clear()
        shownPaywalls.clear()
    }

    private fun fail(code: AdaptyErrorCode, message: String, cause: Throwable? = null): AdaptyError {
        if (logLevel != AdaptyLogLevel.NONE) logHandler?.invoke(AdaptyLogLevel.ERROR, message)
        return AdaptyError(message, code, cause)
    }

    private fun whenActivated(action: () -> Unit) = whenReady({ config != null }, action)

    private fun whenPaywalls(action: () -> Unit) = whenReady({ config != null && paywalls != null }, action)

    private fun whenReady(ready: () -> Boolean, action: () -> Unit) {
        if (ready()) action() else synchronized(waiting) { waiting += ready to action }
    }

    private fun runWaiting() {
        val due = synchronized(waiting) { waiting.filter { it.first() }.also { waiting.removeAll(it.toSet()) } }
        due.forEach { it.second() }
    }

    /**
     * The fallback file: {"placements": {"<placement id>": {"name", "variation_id", "remote_config": {...},
     * "products": [{"vendor_product_id", "title", "price", "currency_code", "currency_symbol",
     * "period_unit" (day/week/month/year, absent for one-time products), "period_units"}]}}}.
     */
    private fun readPaywalls(location: FileLocation): Map<String, AdaptyPaywall> {
        val root = Json.parseToJsonElement(location.openStream().use { it.readBytes().decodeToString() }).jsonObject
        return root.getValue("placements").jsonObject.mapValues { (placementId, element) ->
            val placement = element.jsonObject
            val name = placement.getValue("name").jsonPrimitive.content
            val remoteConfig = placement["remote_config"]?.jsonObject?.let {
                // The locale is always "en", whatever getPaywall was given, while the server's
                // paywalls carry the requested locale.
                AdaptyPaywall.RemoteConfig("en", it.toString(), it.toPlain() as Map<String, Any>)
            }
            val products = placement["products"]?.jsonArray.orEmpty().map { it.jsonObject.toProduct(name, placementId) }
            AdaptyPaywall(placementId, name, placement["variation_id"]?.jsonPrimitive?.content ?: name, remoteConfig, products)
        }
    }

    private fun JsonObject.toProduct(paywallName: String, placementId: String): AdaptyPaywallProduct {
        fun text(key: String) = getValue(key).jsonPrimitive.content
        // Prices come from the file rather than Google Play, and the localized price is just the
        // symbol plus the plain amount, so price 9.99 with symbol "$" reads "$9.99" with no locale
        // formatting.
        val amount = BigDecimal(text("price"))
        val symbol = text("currency_symbol")
        val unit = this["period_unit"]?.jsonPrimitive?.content?.let { AdaptyPeriodUnit.valueOf(it.uppercase()) }
        val units = this["period_units"]?.jsonPrimitive?.int ?: 1
        // The period text is always English, so period_units 3 with period_unit month gives "3
        // months", where Play's text follows the device locale.
        val details = unit?.let {
            val word = it.name.lowercase()
            AdaptyProductSubscriptionDetails(
                AdaptyProductSubscriptionPeriod(it, units),
                if (units == 1) "1 $word" else "$units ${word}s",
            )
        }
        return AdaptyPaywallProduct(
            vendorProductId = text("vendor_product_id"),
            localizedTitle = text("title"),
            paywallName = paywallName,
            placementId = placementId,
            price = AdaptyPaywallProduct.Price(amount, "$symbol$amount", text("currency_code"), symbol),
            subscriptionDetails = details,
        )
    }

    private fun JsonElement.toPlain(): Any? = when (this) {
        is JsonNull -> null
        is JsonObject -> mapValues { it.value.toPlain() }
        is JsonArray -> map { it.toPlain() }
        is JsonPrimitive -> if (isString) content else booleanOrNull ?: doubleOrNull
    }
}
