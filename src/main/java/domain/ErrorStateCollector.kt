/*
 * Wraps every value it receives in Result.Succeeded before passing it on to the downstream
 * collector.
 */
package domain

import kotlinx.coroutines.flow.FlowCollector
import model.Result

class ErrorStateCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        downstream.emit(Result.Succeeded(value))
    }
}
