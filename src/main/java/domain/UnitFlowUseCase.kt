package domain

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

/**
 * A [BaseFlowUseCase] without parameters; subclasses give the flow as [createFlow].
 */
abstract class UnitFlowUseCase<R>(dispatcher: CoroutineDispatcher) : BaseFlowUseCase<Unit, R>(dispatcher) {

    abstract fun createFlow(params: Unit): Flow<R>

    /**
     * Forwards Unit unchanged, so subclasses only implement createFlow.
     */
    override fun execute(params: Unit): Flow<R> = createFlow(params)
}
