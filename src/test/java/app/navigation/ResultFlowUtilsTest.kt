/*
 * Checks that mapToStates turns Loading, Present and Failure into InProgress, Succeeded and Error,
 * in the same order, and emits nothing for Absent.
 */
package app.navigation

import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import model.Result
import optional.OptionalValue
import org.junit.Assert.assertEquals
import org.junit.Test

class ResultFlowUtilsTest {

    @Test
    fun optionalValuesBecomeStatesAndAbsentOnesAreSkipped() = runBlocking {
        val error = IllegalStateException("boom")
        val states = flowOf(
            OptionalValue.Loading,
            OptionalValue.Present(7),
            OptionalValue.Absent,
            OptionalValue.Failure(error),
        ).mapToStates().toList()

        // Four inputs give three states, because Absent is skipped.
        assertEquals(listOf(Result.InProgress, Result.Succeeded(7), Result.Error(error)), states)
    }
}
