package app.navigation2

/** What the splash screen reports to its view model; it reports nothing yet. */
sealed interface SplashAction
