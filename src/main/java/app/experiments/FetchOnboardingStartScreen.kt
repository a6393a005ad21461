/*
 * Loads the onboarding start-screen experiment config, records the exposure, and maps the config
 * value to onboarding navigation parameters; fetch and mapping failures are both logged with one
 * message and returned as failures.
 */
package app.experiments

import app.navigation2.OnboardingParams as OnboardingStartScreen
import app.onboarding.GetOnboardingStartScreenUseCase
import logging.Logger
import mapper.OnboardingStartScreenRepoMapper
import repository.ExperimentRepository
import time.TimeProvider

class FetchOnboardingStartScreen(
    private val repository: ExperimentRepository,
    private val onboardingStartScreenRepoMapper: OnboardingStartScreenRepoMapper,
) : GetOnboardingStartScreenUseCase {

    private val onboardingFailureMessage = { "Failure to fetch onboarding start screen from remote config" }

    override suspend fun fetchOnboardingStartScreen(): Result<OnboardingStartScreen> {
        val configResult = runCatching { repository.fetchOnboardingStartScreenConfig() }
            .onFailure { errorValue ->
                Logger.i(
                    throwable = errorValue,
                    message = onboardingFailureMessage,
                )
            }.getOrElse { errorValue ->
                return Result.failure(errorValue)
            }
        // Marking the experiment is best-effort; a failure here is ignored.
        runCatching {
            // requireNotNull throws when experimentId or variant is null, which runCatching
            // swallows, so a config without an experiment simply skips marking.
            repository.markExperiment(
                requireNotNull(configResult.experimentId),
                requireNotNull(configResult.variant),
                TimeProvider.current.now()
            )
        }
        // Runs only after a successful fetch; the mapper's exception becomes the returned failure
        // rather than propagating.
        return runCatching {
            onboardingStartScreenRepoMapper.map(configResult.value)
        }.onFailure { errorValue ->
            Logger.i(
                throwable = errorValue,
                message = onboardingFailureMessage,
            )
        }
    }
}
