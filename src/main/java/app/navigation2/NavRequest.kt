package app.navigation2

import java.util.UUID

/** A navigation the Activity asks the navigation host for. */
sealed interface NavRequest {
    /** The paywall whose arguments are stored under [uuid]. */
    data class OpenPaywall(val uuid: UUID) : NavRequest

    /**
     * A data object: one shared instance, so equality and toString need no fields.
     */
    data object AiUsageAssurance : NavRequest

    /** A deep link the Activity was started with, such as pearapp://chat_id=1. */
    data class DeepLink(val uri: String) : NavRequest
}
