/*
 * Reads a Boolean-valued experiment config from the repository, records an exposure timestamp when
 * the config names an experiment, and returns the config value.
 */
package app.experiments

import config.ExperimentConfig
import logging.Logger
import repository.ExperimentRepository
import time.TimeProvider
import usecase.CheckExperimentViewedUseCase

class CheckExperimentViewed(
    private val repository: ExperimentRepository,
) : CheckExperimentViewedUseCase {

    private val failureMessage = { config: ExperimentConfig<Boolean> ->
        "Failure to mark experimental as viewed. $config"
    }

    override suspend fun checkExperimentViewed(): Result<Boolean> {
        val result = runCatching { repository.fetchCheckConfig() }.getOrElse { error -> return Result.failure(error) }

        // A null experimentId skips marking; a null variant throws inside runCatching, so it is
        // only logged and the value still returns.
        result.experimentId?.let { experiment ->
            runCatching { repository.markExperiment(experiment, requireNotNull(result.variant), TimeProvider.current.now()) }
                .onFailure { error -> Logger.i(error, message = { failureMessage(result) }) }
        }

        return Result.success(result.value)
    }

}
