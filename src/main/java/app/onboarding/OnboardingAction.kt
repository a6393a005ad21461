package app.onboarding

/** What the start screen sends its view model. */
sealed interface OnboardingAction {
    /** The create-partner button was tapped. */
    data object Continue : OnboardingAction
}
