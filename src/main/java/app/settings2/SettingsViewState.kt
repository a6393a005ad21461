/*
 * Immutable snapshot of the settings screen, replaced through copy on each update.
 */
package app.settings2

import app.paywall3.SubscriptionLevel

data class SettingsViewState(
    val subscriptionLevel: SubscriptionLevel = SubscriptionLevel.Default,
    val userId: String = "",
    val envs: List<ApiEnv> = listOf(
        ApiEnv(isDev = true, isSelected = false),
        ApiEnv(isDev = false, isSelected = true)
    ),
    val isDevUIVisible: Boolean = false
)
