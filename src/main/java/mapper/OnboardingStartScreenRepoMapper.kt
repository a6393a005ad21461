package mapper

import app.navigation2.OnboardingParams

/** The start screen a use case hands on: a feature without a value fails. */
class OnboardingStartScreenRepoMapper {
    /**
     * Throws IllegalArgumentException with this message when the model is null.
     */
    fun map(model: OnboardingParams?): OnboardingParams = requireNotNull(model) { "onboarding start screen has no value" }
}
