package domain

import kotlinx.coroutines.CoroutineDispatcher
import model.Result

/**
 * A use case without parameters, run like [SuspendUseCase].
 */
abstract class UseCase<R>(dispatcher: CoroutineDispatcher) : SuspendUseCase<Unit, R>(dispatcher) {

    abstract suspend fun fetchQuizConfig(): R

    override suspend fun execute(params: Unit): R = fetchQuizConfig()

    /**
     * Lets callers write useCase() with no argument. Errors still come back as Result.Error.
     */
    suspend operator fun invoke(): Result<R> = invoke(Unit)
}
