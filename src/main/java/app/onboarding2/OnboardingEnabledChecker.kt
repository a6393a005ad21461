/*
 * Reads whether onboarding is enabled from a fetched experiment config and returns that flag as a
 * Result. Before returning it, the code tries to mark the experiment with its id, its variant and
 * the current time. On success it assigns the user an A/B group once, writes the test map back to
 * the settings and reports a newly assigned group to analytics. On failure it only logs.
 */
package app.onboarding2

import analytics.Analytics
import analytics.AnalyticsHelper
import app.paywall2.SessionManager
import logging.Logger
import app.onboarding.IsOnboardingEnableUseCase
import repository.ExperimentRepository
import kotlin.time.Clock

internal class OnboardingEnabledChecker(
    private val analytics: Analytics,
    private val appSettingsRepository: SessionManager,
    private val repository: ExperimentRepository
): IsOnboardingEnableUseCase {
    override suspend fun isOnboardingEnabled(): Result<Boolean> {
        return runCatching {
            val config = repository.fetchCheckConfig()
            // A failed save does not fail the check
            runCatching {
                // requireNotNull throws when the id or the variant is null, which skips the
                // marking but still returns config.value.
                repository.markExperiment(
                    requireNotNull(config.experimentId),
                    requireNotNull(config.variant),
                    Clock.System.now()
                )
            }
            config.value
        }
            .onSuccess { onboardingEnabled ->
                val appSettings = appSettingsRepository.loadAppSettings()
                appSettings.abTests.toMutableMap().apply {
                    // An existing entry is never replaced, so the first group assigned stays, and
                    // analytics is notified only when a new group is set.
                    if (containsKey("ab_test").not()) {
                        val abTest = when (onboardingEnabled) {
                            true -> "disable_inboarding_group_onboarding"
                            false -> "disable_inboarding_group_discover"
                        }

                        put("ab_test", abTest)
                        AnalyticsHelper.enqueueUserAttribute(
                            analytics = analytics,
                            attribute = "ab_test",
                            value = abTest
                        )
                    }
                }.let { abTests ->
                    appSettingsRepository.setAbTests(abTests)
                }
            }
            .onFailure { exception ->
                Logger.i(exception) { "Failure to fetch is onboarding enabled from remote config" }
            }
    }

}
