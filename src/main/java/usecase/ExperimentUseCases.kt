package usecase

/** Reads the boolean experiment and marks it as viewed. */
interface CheckExperimentViewedUseCase {
    /**
     * Failures are to be reported inside the Result, not thrown.
     */
    suspend fun checkExperimentViewed(): Result<Boolean>
}

/** Reads the "seen" experiment's value and marks it. */
interface MarkExperimentSeenUseCase {
    suspend fun markExperimentSeen(): Result<Int>
}

/** Reads the "viewed" experiment's value and marks it. */
interface MarkExperimentViewedUseCase {
    suspend fun markExperimentViewed(): Result<Int>
}

/** The create-AI elements of the features list. */
interface ElementUseCase
