/*
 * Extension operators that route a flow through this package's collectors. In toUiState, error
 * wrapping sits inside and loading-state emission sits outside.
 */
package domain

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onStart
import model.Result

/**
 * onStart sits outside the anonymous flow, so InProgress goes straight to the outer collector and
 * skips LoadingStateCollector's conversion.
 */
fun Flow<*>.onStartLoading(): Flow<*> = object : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        this@onStartLoading.collect(LoadingStateCollector(collector))
    }
}.onStart { emit(Result.InProgress) }

/**
 * catch sees only upstream failures, and it emits one Result.Error before the flow completes.
 */
fun Flow<*>.catchAsError(): Flow<*> = object : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        this@catchAsError.collect(ErrorStateCollector(collector))
    }
}.catch { emit(Result.Error(it)) }

// Wraps values and failures into results, then converts them and emits the loading state first.
fun Flow<*>.toUiState(): Flow<*> = catchAsError().onStartLoading()
