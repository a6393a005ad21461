/*
 * Onboarding exit destinations; only the paywall one carries a UUID.
 */
package app.onboarding

import java.util.UUID

sealed interface OnboardingNavigation {
    data class GoToPaywall(val uuid: UUID) : OnboardingNavigation
    data object GoToQuiz : OnboardingNavigation
    data object GoToDialogs: OnboardingNavigation
}
