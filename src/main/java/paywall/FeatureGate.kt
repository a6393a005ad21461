package paywall

import domain.SuspendUseCase
import app.remoteconfig.FeatureChecker
import logging.Logger
import app.paywall2.SessionManager
import kotlinx.coroutines.CoroutineDispatcher

class FeatureGate(
    private val featureChecker: FeatureChecker,
    private val appSettingsRepository: SessionManager,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<String, Boolean?>(dispatcher) {

    /**
     * The parameter is the feature name. A null result means the check could not be made, which is
     * separate from the feature being off.
     */
    override suspend fun execute(params: String): Boolean? {
        return checkFeature(params)
    }

    // Returns null when the check fails; the error is logged
    suspend fun checkFeature(featureName: String): Boolean? {
        // The catch takes every Throwable, so no failure of the checker ever reaches the caller.
        // This includes coroutine cancellation, which also comes back as null here.
        try {
            return featureChecker.getBooleanSetting(appSettingsRepository, featureName)
        } catch (e: Throwable) {
            Logger.log(e)
            return null
        }
    }
}
