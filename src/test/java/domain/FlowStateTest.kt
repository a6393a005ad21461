package domain

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import model.Result
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException

class FlowStateTest {

    @Test
    fun loadingComesFirstAndAnUpstreamErrorEndsTheFlowAsError() = runBlocking {
        val error = IOException("offline")
        val states = flow {
            emit("a")
            emit(null)
            // The throw comes after two emits. This checks that a null item still maps to
            // Succeeded, and that the exception ends the flow as Error instead of escaping toList.
            throw error
        }.toUiState().toList()

        assertEquals(listOf(Result.InProgress, Result.Succeeded("a"), Result.Succeeded(null), Result.Error(error)), states)
    }
}
