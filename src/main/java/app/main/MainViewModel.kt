package app.main

import analytics.Analytics
import analytics.AnalyticsHelper
import androidx.lifecycle.ViewModel
import app.navigation2.NavRequest
import app.onboarding.IsOnboardingEnableUseCase
import app.paywall2.SessionManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import logging.Logger
import repository.FeaturesRepository

/**
 * The Activity's view model: the navigation requests its navigation host follows, and the remote
 * check whether onboarding is on, which also puts the user in its A/B group once.
 */
class MainViewModel(
    private val analytics: Analytics,
    private val sessionManager: SessionManager,
    private val featuresRepository: FeaturesRepository,
) : ViewModel(), IsOnboardingEnableUseCase {
    /**
     * Buffered, so navigate never suspends. Once the buffer is full, trySend fails and its result
     * is ignored, so that request is dropped.
     */
    private val navRequests = Channel<NavRequest>(Channel.BUFFERED)

    /** Each request goes to one collector: the navigation host. */
    val navRequestFlow: Flow<NavRequest> = navRequests.receiveAsFlow()

    fun navigate(request: NavRequest) {
        navRequests.trySend(request)
    }

    /**
     * requireNotNull turns a missing flag into a failed Result, and then no group is assigned.
     * onSuccess runs outside runCatching, so an exception from loading or saving the settings
     * reaches the caller.
     */
    override suspend fun isOnboardingEnabled(): Result<Boolean> =
        runCatching { requireNotNull(featuresRepository.loadFeatures().onboardingIsEnable?.value) }
            .onSuccess { isOnboarding ->
                val abTests = sessionManager.loadAppSettings().abTests
                // The group is assigned only once; the analytics attribute goes with it.
                if (!abTests.containsKey("ab_test")) {
                    // The group follows the first flag value seen. Later flag changes do not move
                    // the user to the other group.
                    val abTest = if (isOnboarding) "disable_inboarding_group_onboarding" else "disable_inboarding_group_discover"
                    sessionManager.setAbTests(abTests + ("ab_test" to abTest))
                    AnalyticsHelper.enqueueUserAttribute(analytics = analytics, attribute = "ab_test", value = abTest)
                }
            }
            .onFailure { Logger.i(it) { "Failure to fetch is onboarding enabled from remote config" } }
}
