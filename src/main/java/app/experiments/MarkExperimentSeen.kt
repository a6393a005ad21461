/*
 * Reads an Int-valued seen config, records an exposure for its experiment when one is named, and
 * returns the Int value even if marking fails.
 */
package app.experiments

import config.ExperimentConfig
import logging.Logger
import repository.ExperimentRepository
import time.TimeProvider
import usecase.MarkExperimentSeenUseCase

class MarkExperimentSeen(
    private val repository: ExperimentRepository,
) : MarkExperimentSeenUseCase {

    private val failureMessage = { config: ExperimentConfig<Int> ->
        "Failure to mark experimental as viewed. $config"
    }

    override suspend fun markExperimentSeen(): Result<Int> {
        val result = runCatching { repository.fetchSeenConfig() }.getOrElse { error -> return Result.failure(error) }

        // The failure message embeds the whole config and is passed as a lambda, so that text is
        // formatted only if the logger invokes it.
        result.experimentId?.let { experiment ->
            runCatching { repository.markExperiment(experiment, requireNotNull(result.variant), TimeProvider.current.now()) }
                .onFailure { error -> Logger.i(error, message = { failureMessage(result) }) }
        }

        return Result.success(result.value)
    }

}
