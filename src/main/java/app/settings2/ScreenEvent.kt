/*
 * Events from the settings screen; being sealed, a when over them can cover every case.
 */
package app.settings2

sealed interface ScreenEvent {
    data object Displayed : ScreenEvent
    data class EnvSelected(val env: ApiEnv) : ScreenEvent
    data class SaveEnvClicked(val withNewUser: Boolean) : ScreenEvent
    data object SubscriptionStatusClicked : ScreenEvent
    data object GetPremiumClicked : ScreenEvent
}
