/*
 * Reads an Int-valued viewed config, marks its experiment with the current time when an
 * experimentId is present, and returns the value.
 */
package app.experiments

import config.ExperimentConfig
import logging.Logger
import repository.ExperimentRepository
import time.TimeProvider
import usecase.MarkExperimentViewedUseCase

class MarkExperimentViewed(
    private val repository: ExperimentRepository,
) : MarkExperimentViewedUseCase {

    private val failureMessage = { config: ExperimentConfig<Int> ->
        "Failure to mark experimental as viewed. $config"
    }

    override suspend fun markExperimentViewed(): Result<Int> {
        // A fetch failure returns from the function at once through the non-local return in
        // getOrElse, so nothing is marked or logged.
        val result = runCatching { repository.fetchViewedConfig() }.getOrElse { error -> return Result.failure(error) }

        result.experimentId?.let { experiment ->
            runCatching { repository.markExperiment(experiment, requireNotNull(result.variant), TimeProvider.current.now()) }
                .onFailure { error -> Logger.i(error, message = { failureMessage(result) }) }
        }

        return Result.success(result.value)
    }

}
