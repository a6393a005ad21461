package optional

/**
 * A value that may be there, still loading, missing, or failed.
 */
sealed class OptionalValue<out T> {

    data class Present<out T>(val value: T) : OptionalValue<T>()

    data object Loading : OptionalValue<Nothing>()

    data object Absent : OptionalValue<Nothing>()

    data class Failure(val error: Throwable) : OptionalValue<Nothing>()
}

/**
 * Never returns, so it can be used where an expression is expected.
 */
fun OptionalValue.Failure.rethrow(): Nothing = throw error
