package app.onboarding3

import config.FeaturesConfig
import experiment.ExperimentData
import remote.RemoteResult
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mapping.ConfigNetMapper
import mapping.StageListMapper
import mapping.StartScreenNetMapper
import mapping.WrappedResultMapper
import repository.OnboardingConfigRepository
import source.FeaturesRepository

internal class OnboardingRepository(
    private val netSource: FeaturesRepository,
    private val createAiConfigNetMapper: StageListMapper,
    private val featureNetMapper: WrappedResultMapper,
    private val featuresNetMapper: ConfigNetMapper,
    private val onboardingStartScreenNetMapper: StartScreenNetMapper
) : OnboardingConfigRepository {

    private val mutex = Mutex()
    private var cachedConfig: FeaturesConfig? = null
    override suspend fun getOnboardingStartScreen(): RemoteResult {
        // If the cached config has no start screen, !! throws NullPointerException, and the config
        // stays cached.
        return loadConfig().onboardingStartScreen()!!
    }


        override suspend fun sendExperiment(userId: String, type: String, message: ExperimentData) {
            netSource.sendExperiment(userId, type, message)
        }

        override suspend fun getCreateAiConfig(): RemoteResult {
            return loadConfig().createAiConfig()!!
        }


    /**
     * The feature getters below are never cached, so each call reaches netSource. A null from
     * netSource throws IllegalArgumentException before mapping.
     */
    override suspend fun getBooleanFeature(): RemoteResult {
        return (
            featureNetMapper.mapValue(netSource.getBooleanFeature() ?: throw IllegalArgumentException("Required value was null.")) { requireBoolean(it) }
        ).getOrThrow()
    }

    override suspend fun getSecondaryIntFeature(): RemoteResult {
        return (
            featureNetMapper.mapValue( netSource.getSecondaryIntFeature() ?: throw IllegalArgumentException("Required value was null.")) { requireIntValue(it) }
        ).getOrThrow()
    }

    override suspend fun getPrimaryIntFeature(): RemoteResult {
        return (
            featureNetMapper.mapValue( netSource.getPrimaryIntFeature() ?: throw IllegalArgumentException("Required value was null.")) { requireIntValue(it) }
        ).getOrThrow()
    }

    override suspend fun getMonetization(): RemoteResult {
        return (
            featureNetMapper.mapValue(netSource.getMonetization() ?: throw IllegalArgumentException("Required value was null.")) { requireMonetization(it) }
        ).getOrThrow()
    }

    private suspend fun loadConfig(): FeaturesConfig {
        // The fast path skips the mutex. The mutex only serialises fetches, so concurrent first
        // callers share one getFeatures request.
        cachedConfig?.let { return it }
        return mutex.withLock {
            // The cache is checked again under the lock so callers that waited reuse the config
            // fetched by the first.
            cachedConfig ?: run {
                val response = netSource.getFeatures()
                val result = featuresNetMapper.mapFeatures(response)
                // Only a successful result is cached. After a failure the next call fetches again.
                if(result.isSuccess){
                    cachedConfig = result.getOrNull()
                }
                result.getOrThrow()
            }
        }
    }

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
