package config

import app.navigation2.OnboardingParams
import domain.Variant

/** The features list as the repository caches it. */
class FeaturesConfig(
    private val onboardingStartScreen: ExperimentConfig<OnboardingParams?>?,
    private val createAiConfig: ExperimentConfig<List<List<Variant>>>?,
) {
    /**
     * Either value may be null. The experiment wrapper is null when nothing was cached, and its
     * inner value can be null too.
     */
    fun onboardingStartScreen() = onboardingStartScreen

    fun createAiConfig() = createAiConfig
}
