package app.navigation2

import java.util.UUID

/** What the splash view model asks the screen to do. */
sealed interface SplashEvent {
    /** Open the paywall whose arguments are stored under [uuid]. */
    data class OpenPaywall(val uuid: UUID) : SplashEvent
}
