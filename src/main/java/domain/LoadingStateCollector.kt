/*
 * Casts each received value to AccessLevelResult and forwards the result of
 * OptionalConverter.toResult downstream. A value of any other type fails the cast.
 */
package domain

import kotlinx.coroutines.flow.FlowCollector
import model.AccessLevelResult
import model.OptionalConverter

class LoadingStateCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        downstream.emit(OptionalConverter.toResult(value as AccessLevelResult))
    }
}
