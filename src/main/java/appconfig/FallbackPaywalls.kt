package appconfig

import pear.artificialintelligence.R

/** The paywalls Adapty shows when it cannot reach its server. */
object FallbackPaywalls {
    /**
     * This is the raw resource id of the bundled file, not its contents.
     */
    val resId = R.raw.fallback_paywalls
}
