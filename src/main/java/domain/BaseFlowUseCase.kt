package domain

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import model.Result

/**
 * A use case that streams values: [invoke] turns the flow into UI states (InProgress first, then
 * each value as Succeeded; an error ends it as Error), collected on the given dispatcher.
 * Subclasses give the flow as [execute], [observe] or [buildFlow].
 */
abstract class BaseFlowUseCase<in P, R>(private val dispatcher: CoroutineDispatcher) {

    open fun execute(params: P): Flow<R> = observe(params)

    open fun observe(params: P): Flow<R> = buildFlow(params)

    open fun buildFlow(params: P): Flow<R> = throw UnsupportedOperationException("${this::class.simpleName} gives no flow")

    @Suppress("UNCHECKED_CAST")
    operator fun invoke(params: P): Flow<Result<R>> = execute(params).toUiState().flowOn(dispatcher) as Flow<Result<R>>
}
