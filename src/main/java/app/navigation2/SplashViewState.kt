package app.navigation2

import start.StartScreen

/**
 * Null fields mean not yet known, unlike false or a chosen screen.
 */
data class SplashViewState(
    val onboardingShown: Boolean? = null,
    val startScreen: StartScreen? = null,
)
