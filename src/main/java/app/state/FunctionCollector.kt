/*
 * Wraps a suspending function as a FlowCollector whose emit calls it.
 */
package app.state

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.FunctionAdapter

class FunctionCollector(
    private val function: suspend (Any?) -> Unit
) : FlowCollector<Any?>, FunctionAdapter {
  override suspend fun emit(value: Any?) = function(value)
  override fun getFunctionDelegate(): Function<*> = function
  /**
   * Equal to any FunctionAdapter collector delegating to an equal function, matching hashCode,
   * which hashes that same function.
   */
  override fun equals(other: Any?) = other is FlowCollector<*> &&
      other is FunctionAdapter &&
      function == other.functionDelegate
  override fun hashCode() = function.hashCode()
}
