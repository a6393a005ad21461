package app.navigation

import kotlinx.coroutines.flow.FlowCollector
import optional.OptionalValue
import model.Result

// Maps each optional value to a state and forwards it; absent values are skipped.
class StateCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The cast throws ClassCastException for any value that is not an OptionalValue, including
        // null.
        val state = when (val option = value as OptionalValue<*>) {
            is OptionalValue.Present -> Result.Succeeded(option.value)
            is OptionalValue.Loading -> Result.InProgress
            is OptionalValue.Absent -> null
            is OptionalValue.Failure -> Result.Error(exceptionOf(option))
        }
        state?.let { collector.emit(it) }
    }
}
