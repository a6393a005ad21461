package repository

import config.ExperimentConfig
import app.navigation2.OnboardingParams
import domain.Variant
import kotlin.time.Instant

/**
 * The features list read as experiment configs, and the marks that an experiment's variant was
 * shown.
 */
interface ExperimentRepository {
    suspend fun fetchOnboardingStartScreenConfig(): ExperimentConfig<OnboardingParams?>
    /**
     * Records that [variant] of [experimentId] was shown at [time], which callers stamp from
     * TimeProvider's clock.
     */
    suspend fun markExperiment(experimentId: String, variant: String, time: Instant)
    suspend fun getCreateAiConfig(): ExperimentConfig<List<List<Variant>>>
    suspend fun fetchCheckConfig(): ExperimentConfig<Boolean>
    suspend fun fetchSeenConfig(): ExperimentConfig<Int>
    suspend fun fetchViewedConfig(): ExperimentConfig<Int>
    suspend fun getMonetization(): ExperimentConfig<String>
}
