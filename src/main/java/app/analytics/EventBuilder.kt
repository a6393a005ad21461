/*
 * Collects analytics parameters in a mutable map, where a null or blank text value removes its key
 * instead of storing it. The purchase type, placement and persona helpers all go through the same
 * rule, so a later put of a key overwrites or deletes an earlier one.
 */
package app.analytics

import app.paywall3.PaywallArgs
import app.paywall3.PersonaSource
import app.paywall3.toPaywallPlacement
import billing.PurchaseEvent

class EventBuilder {
    val params = mutableMapOf<String, Any>()

    infix fun String.putParam(value: Any?) {
        when {
            value == null -> params.remove(this)
            // The blank check covers any CharSequence, so "  " removes the key, while an empty
            // list or a zero is still stored.
            value is CharSequence && value.isBlank() -> {
                params.remove(this)
            }

            else -> {
                params[this] = value
            }
        }
    }

    fun put(key: String, value: Any?) = key putParam value

    fun param(key: String, value: Any?) = key putParam value

    /** Puts the purchase type, e.g. "paywall". */
    fun type(type: PurchaseEvent.EventType) = "type" putParam type.name.lowercase()

    /** Puts the paywall args' placement parameters. */
    fun setPlacementParams(paywallArgs: PaywallArgs) = paywallArgs.addPlacementParams()

    /** Puts the paywall args' persona parameters, if they have a persona. */
    fun setPersonaParams(paywallArgs: PaywallArgs) = paywallArgs.addPersonaParams()

    fun PaywallArgs.addPersonaParams() {
        if (this is PersonaSource) {
            // A negative id is skipped, so -1 adds nothing while 0 is stored.
            if (personaId >= 0L) {
                "persona_id" putParam personaId
            }
            if (persona.isNotEmpty()) {
                "persona" putParam persona
            }
        }
    }

    fun PaywallArgs.addPlacementParams() {
        "placement" putParam name
        "adapty_placement" putParam toPaywallPlacement().placementId
    }
}
