package app.state

import android.app.Application
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

/** The view-model base's rules: serialised state updates, actions to one collector, events in order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StateViewModelTest {

    /** Counts in its state; an event n is handled after n suspensions and answered with an action. */
    private class CountingViewModel : StateViewModel<Int, Int, String>(0) {
        val handled = mutableListOf<Int>()
        val updateRuns = AtomicInteger()

        override suspend fun handleAction(action: Int) {
            // Event n yields n times, so a shorter later event would overtake an earlier one if
            // events ran concurrently.
            repeat(action) { yield() }
            handled += action
            sendAction("handled $action")
        }

        /**
         * Thread.yield widens the race. updateRuns counts how often the block runs, so a retried
         * update would push it past 2000.
         */
        suspend fun add() = setState { updateRuns.incrementAndGet(); Thread.yield(); this + 1 }

        suspend fun send(action: String) = sendAction(action)
    }

    @Test
    fun concurrentUpdatesAreSerialisedAndEachRunsOnce() = runBlocking {
        val vm = CountingViewModel()
        // 8 coroutines × 250 updates on the Default pool gives 2000.
        withContext(Dispatchers.Default) { repeat(8) { launch { repeat(250) { vm.add() } } } }
        assertEquals(2000, vm.state.value)
        assertEquals(2000, vm.updateRuns.get())
    }

    @Test
    fun actionsSentBeforeAnyoneCollectsReachExactlyOneOfTwoCollectors() = runBlocking {
        val vm = CountingViewModel()
        val sent = List(6) { "a$it" }
        // Sent while no one collects, so these must be buffered.
        sent.forEach { vm.send(it) }
        val received = Collections.synchronizedList(mutableListOf<String>())
        val collectors = List(2) { launch(Dispatchers.Default) { vm.actionFlow.collect { received += it } } }
        withTimeout(5_000) { while (received.size < sent.size) delay(10) }
        // Waits a bit longer so a duplicate delivered to the second collector would show in the
        // size.
        delay(100)
        collectors.forEach { it.cancel() }
        assertEquals(sent, received.sorted())
    }

    @Test
    fun eventsAreHandledOneAtATimeInTheOrderEmitted() {
        val vm = CountingViewModel()
        listOf(3, 1, 2).forEach(vm::emitEvent)
        // Events are handled on the main looper; idle runs them all.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(3, 1, 2), vm.handled)
    }
}
