/*
 * Screen state: loading flag plus start-screen fields, empty until loaded.
 */
package app.onboarding

data class OnboardingViewState(
    val isLoading: Boolean = false,
    val title: String = "",
    val imageUrl: String = "",
    val buttonLabel: String = "",
)
