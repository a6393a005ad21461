package domain

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import model.Result

/**
 * A use case that streams values: callers get the flow of [execute] as UI states (InProgress
 * first, then each value as Succeeded; an error ends it as Error), collected on the given
 * dispatcher.
 */
abstract class BaseFlowUseCase<in P, R>(private val dispatcher: CoroutineDispatcher) {

    abstract fun execute(params: P): Flow<R>

    @Suppress("UNCHECKED_CAST")
    operator fun invoke(params: P): Flow<Result<R>> = execute(params).toUiState().flowOn(dispatcher) as Flow<Result<R>>

    /**
     * Returns the same flow as invoke. Each call gives a new cold flow that starts again from
     * execute.
     */
    fun observe(params: P): Flow<Result<R>> = invoke(params)
}
