/*
 * Holds whether onboarding was shown and its start screen, both null by default.
 */
package app.navigation2

import app.navigation2.OnboardingParams as StartScreen

data class SplashViewState(
    val isOnboardingShown: Boolean? = null,
    val onboardingStartScreen: StartScreen? = null,
)
