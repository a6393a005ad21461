package paywall

import domain.SuspendUseCase
import app.remoteconfig.FeatureChecker
import logging.Logger
import app.paywall2.SessionManager
import kotlinx.coroutines.CancellationException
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
        // Cancellation is rethrown; every other failure of the checker comes back as null.
        try {
            return featureChecker.getBooleanSetting(appSettingsRepository, featureName)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Logger.log(e)
            return null
        }
    }
}
