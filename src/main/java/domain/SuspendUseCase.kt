package domain

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import model.Result
import kotlin.coroutines.cancellation.CancellationException

/**
 * A one-shot use case: [execute] runs on the given dispatcher, and a thrown error comes back as
 * [Result.Error] instead of reaching the caller.
 */
abstract class SuspendUseCase<in P, R>(private val dispatcher: CoroutineDispatcher) {

    abstract suspend fun execute(params: P): R

    suspend operator fun invoke(params: P): Result<R> =
        try {
            Result.Succeeded(withContext(dispatcher) { execute(params) })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.Error(e)
        }

    suspend fun load(params: P): Result<R> = invoke(params)
}
