package config

/**
 * One feature of the features list with the experiment that chose it: [experimentId] and [variant]
 * are null when the value is not part of an experiment.
 */
data class ExperimentConfig<T>(
    val experimentId: String?,
    val variant: String?,
    val value: T,
)
