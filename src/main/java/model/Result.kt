package model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * The state of a piece of work the UI waits for: still running, done with a value, or failed.
 */
sealed class Result<out T> {

    data class Succeeded<out T>(val value: T) : Result<T>()

    data object InProgress : Result<Nothing>()

    data class Error(val exception: Throwable) : Result<Nothing>() {
        /**
         * The same throwable under a second name.
         */
        val error: Throwable get() = exception
    }
}

/** The value of a succeeded result; null while in progress or after an error. */
fun <T> Result<T>.valueOrNull(): T? = (this as? Result.Succeeded)?.value

/** What [domain.LoadingStateCollector] takes: a result already wrapped by catchAsError. */
typealias AccessLevelResult = Result<Any?>

object OptionalConverter {

    // Identity: the result is passed on unchanged.
    fun toResult(result: AccessLevelResult): Result<Any?> = result

    // Both getters are valueOrNull. They return null for an error or in-progress result, and also
    // when a succeeded value is itself null.
    fun <T> getOrNull(result: Result<T>): T? = result.valueOrNull()

    fun <T> getDataOrNull(result: Result<T>): T? = result.valueOrNull()
}

/** The values of the succeeded results that are not null. */
fun <T> Flow<Result<T?>>.filterWithoutNull(): Flow<T> = mapNotNull { it.valueOrNull() }

/** Throws the error this result carries. */
fun Result.Error.rethrow(): Nothing = throw exception
