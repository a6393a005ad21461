/*
 * Collects a flow, passing each emitted value to a suspending block.
 */
package app.state

import kotlinx.coroutines.flow.Flow

suspend fun collectJob(flow: Flow<Any?>, block: suspend (Any?) -> Unit) {
  flow.collect(FunctionCollector(block))
}
