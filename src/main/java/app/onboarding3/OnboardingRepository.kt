/*
 * Serves onboarding experiment settings from a remote features source. The start-screen and
 * create-AI configs come from one full FeaturesConfig that is mapped once and cached behind a
 * mutex. The boolean, int and string settings instead call loadFeatures on every request and map a
 * single field through featureNetMapper. Null fields and mapping failures reach the caller as
 * exceptions, and markExperiment reports a viewed experiment together with its time.
 */
package app.onboarding3

import app.navigation2.OnboardingParams
import config.ExperimentConfig
import config.FeaturesConfig
import domain.Variant
import experiment.ExperimentData
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mapping.ConfigNetMapper
import mapping.StageListMapper
import mapping.StartScreenNetMapper
import mapping.WrappedResultMapper
import kotlinx.serialization.json.JsonPrimitive
import repository.ExperimentRepository
import repository.FeaturesRepository
import kotlin.time.Instant

internal class OnboardingRepository(
    private val netSource: FeaturesRepository,
    private val createAiConfigNetMapper: StageListMapper,
    private val featureNetMapper: WrappedResultMapper,
    private val featuresNetMapper: ConfigNetMapper,
    private val onboardingStartScreenNetMapper: StartScreenNetMapper
) : ExperimentRepository {

    private val mutex = Mutex()
    /**
     * Set only after a successful mapping, so a failed load is retried on the next call.
     */
    private var cachedConfig: FeaturesConfig? = null
    override suspend fun fetchOnboardingStartScreenConfig(): ExperimentConfig<OnboardingParams?> {
        // The !! throws NullPointerException when the mapped config has no start-screen entry.
        return loadConfig().onboardingStartScreen()!!
    }


        override suspend fun markExperiment(experimentId: String, variant: String, time: Instant) {
            // The time is sent as its ISO-8601 string under viewed_at.
            netSource.recordExperimentViewed(experimentId, variant, ExperimentData(mapOf("viewed_at" to JsonPrimitive(time.toString()))))
        }

        override suspend fun getCreateAiConfig(): ExperimentConfig<List<List<Variant>>> {
            return loadConfig().createAiConfig()!!
        }


    /**
     * A null field throws before mapping, requireBoolean rejects a null mapped value, and
     * getOrThrow raises any failure the mapper captured.
     */
    override suspend fun fetchCheckConfig(): ExperimentConfig<Boolean> {
        return (
            featureNetMapper.mapValue(netSource.loadFeatures().onboardingIsEnable ?: throw IllegalArgumentException("Required value was null.")) { requireBoolean(it) }
        ).getOrThrow()
    }

    /**
     * Maps coinsOnSubscribeProPlus to an Int, fetching features again rather than reading
     * cachedConfig.
     */
    override suspend fun fetchSeenConfig(): ExperimentConfig<Int> {
        return (
            featureNetMapper.mapValue( netSource.loadFeatures().coinsOnSubscribeProPlus ?: throw IllegalArgumentException("Required value was null.")) { requireIntValue(it) }
        ).getOrThrow()
    }

    /**
     * Same path as fetchSeenConfig, but reads coinsOnSubscribePro.
     */
    override suspend fun fetchViewedConfig(): ExperimentConfig<Int> {
        return (
            featureNetMapper.mapValue( netSource.loadFeatures().coinsOnSubscribePro ?: throw IllegalArgumentException("Required value was null.")) { requireIntValue(it) }
        ).getOrThrow()
    }

    override suspend fun getMonetization(): ExperimentConfig<String> {
        return (
            featureNetMapper.mapValue(netSource.loadFeatures().monetizationFlag ?: throw IllegalArgumentException("Required value was null.")) { requireMonetization(it) }
        ).getOrThrow()
    }

    private suspend fun loadConfig(): FeaturesConfig {
        cachedConfig?.let { return it }
        // The second check inside the lock stops callers that all missed the cache from each
        // fetching and mapping.
        return mutex.withLock {
            cachedConfig ?: run {
                val response = netSource.loadFeatures()
                val result = featuresNetMapper.mapFeatures(response)
                // On failure nothing is cached, and getOrThrow below rethrows the error.
                if(result.isSuccess){
                    cachedConfig = result.getOrNull()
                }
                result.getOrThrow()
            }
        }
    }

    /**
     * Passed to mapValue as the value check, where a null becomes an IllegalArgumentException.
     */
    private fun requireIntValue(value: Int?): Int {
        return value ?: throw IllegalArgumentException("value is null")
    }

    private fun requireMonetization(value: String?): String {
        return value ?: throw IllegalArgumentException("monetization value is null")
    }

    private fun requireBoolean(value: Boolean?): Boolean {
        return value ?: throw IllegalArgumentException("Required value was null.")
    }

}
