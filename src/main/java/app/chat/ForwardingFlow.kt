package app.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Collects the upstream flow through a wrapping collector.
class ForwardingFlow(private val flow: Flow<Any?>) : Flow<Any?> {

    /**
     * Each collect call wraps the given collector anew, so every collection of this flow goes
     * through its own TimestampMapEmitter.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(TimestampMapEmitter(collector))
    }
}
