/*
 * Does the same as LoadingStateCollector: it casts each value to AccessLevelResult and emits
 * OptionalConverter.toResult of it downstream.
 */
package domain

import kotlinx.coroutines.flow.FlowCollector
import model.AccessLevelResult
import model.OptionalConverter

class SuccessStateCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        downstream.emit(OptionalConverter.toResult(value as AccessLevelResult))
    }
}
