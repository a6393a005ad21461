package app.navigation2

import java.util.UUID

/** A navigation the Activity asks the navigation host for. */
sealed interface NavRequest {
    /** The paywall whose arguments are stored under [uuid]. */
    data class OpenPaywall(val uuid: UUID) : NavRequest

    data object AiUsageAssurance : NavRequest
}
