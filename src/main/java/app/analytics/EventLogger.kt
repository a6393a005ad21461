/*
 * Logs the outcome of a paywall purchase as a success or failure analytics event, with string
 * parameters for the paywall name, the product and, for persona paywalls, the persona fields.
 */
package app.analytics

import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.logEvent
import app.paywall3.PaywallArgs
import app.paywall3.PersonaSource
import com.adapty.utils.AdaptyResult

fun Analytics.logPurchaseResult(
    result: AdaptyResult<*>,
    source: PaywallArgs,
    productId: String,
) {
    when (result) {
        is AdaptyResult.Success -> logEvent(AnalyticsEvent.StatePaywallPaymentSucceed) {
            buildMap<String, String> {
                put("source", source.name)
                put("product_id", productId)
                addPersonaParams(source)
            }
        }

        is AdaptyResult.Error -> logEvent(AnalyticsEvent.StatePaywallPaymentFailed) {
            buildMap<String, String> {
                put("source", source.name)
                // Only failure events carry the Adapty error code, converted to text.
                put("error_code", result.error.adaptyErrorCode.toString())
                put("product_id", productId)
                addPersonaParams(source)
            }
        }
    }
}

/**
 * This adds keys only for a PersonaSource. Other paywall args leave the map unchanged.
 */
fun MutableMap<String, String>.addPersonaParams(
    source: PaywallArgs
) {
    if (source is PersonaSource) {
        // For example, persona id -1 is left out, and an empty persona name is left out too, so a
        // PersonaSource may add zero, one or both keys.
        if (source.personaId >= 0L) this["persona_id"] = source.personaId.toString()
        if (source.persona.isNotEmpty()) this["persona"] = source.persona
    }
}
