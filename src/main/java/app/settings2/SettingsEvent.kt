package app.settings2

import java.util.UUID

/** What the settings view model asks the screen to do. */
sealed interface SettingsEvent {
    /**
     * Cases with no data are data objects, so they compare equal by type and print their own name.
     */
    data object ContactUs : SettingsEvent

    /** Opens the paywall whose arguments are stored under [value]. */
    data class OpenScreen(val value: UUID) : SettingsEvent

    data object Subscriptions : SettingsEvent

    /** The environment or the user changed: the app starts again with them. */
    data object Reset : SettingsEvent
}
