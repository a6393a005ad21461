package app.navigation2

/** The onboarding start screen the navigation host opens with: its texts and image. */
data class OnboardingParams(
    val id: String?,
    val title: String?,
    val imageUrl: String?,
    val buttonLabel: String?,
)
