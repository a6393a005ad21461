/*
 * Converts a flow of optional values into result states by wrapping the upstream so each item
 * passes through StateCollector. exceptionOf recovers the throwable from a failure.
 */
package app.navigation

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.plus
import logging.Logger
import optional.OptionalValue
import optional.rethrow
import model.Result

/**
 * SupervisorJob keeps one failed child from cancelling its siblings, and the handler logs uncaught
 * errors.
 */
private val applicationScope: CoroutineScope =
    CoroutineScope(Dispatchers.Default) + CoroutineExceptionHandler { _, error ->
        Logger.error(error, "Unhandled error happened")
    } + SupervisorJob()

fun exceptionOf(failure: OptionalValue.Failure): Throwable =
    try {
        failure.rethrow()
    } catch (e: Throwable) {
        // The catch receives whatever rethrow throws, and that is returned through Result.Error.
        Result.Error(e).exception
    }

fun Flow<Any?>.mapToStates(): Flow<Any?> = object : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collection starts a fresh upstream collection, so the flow stays cold.
        this@mapToStates.collect(StateCollector(collector))
    }
}
