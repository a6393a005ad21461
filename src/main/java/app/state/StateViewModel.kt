package app.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class StateViewModel(initialState: Any?) : ViewModel() {
  private val state = MutableStateFlow(initialState)
  private val mutex = Mutex()
  /**
   * Buffered channel: each action goes to one collector only, and sends made before anyone
   * collects are held until the buffer fills.
   */
  private val actions = Channel<Any?>(Channel.BUFFERED)
  
  val actionFlow: Flow<Any?> = actions.receiveAsFlow()
  /**
   * No replay and no buffer, so emit suspends until the collector started in init takes the event.
   */
  private val events = MutableSharedFlow<Any?>()
  
  init {
    viewModelScope.launch {
      events.collect { handleAction(it) }
    }
  }
  
  fun getState(): StateFlow<Any?> = state.asStateFlow()
  
  /**
   * Despite its name this only reads state under the lock, same as launchRead.
   */
  protected fun CoroutineScope.launchIn(block: (Any?) -> Any?) {
    launch { launchRead(block) }
  }
  
  protected suspend fun sendAction(action: Any?) {
    actions.send(action)
  }
  
  /**
   * Serialised by the same mutex as readState, so a read never overlaps an update made here;
   * reduce bypasses this lock.
   */
  protected suspend fun updateState(block: (Any?) -> Any?) {
    mutex.withLock {
      state.value = block(state.value)
    }
  }
  
  fun emitEvent(event: Any?) {
    viewModelScope.launch { events.emit(event) }
  }
  
  /**
   * Lock-free: the reducer may run more than once under contention, so it must be side-effect
   * free. compareAndSet compares by equals, not identity.
   */
  protected fun reduce(reducer: (Any?) -> Any?) {
    var current: Any?
    var next: Any?
    do {
      current = state.value
      next = reducer(current)
    } while (!state.compareAndSet(current, next))
  }
  
  protected suspend fun readState(block: (Any?) -> Any?) {
    mutex.withLock {
      block(state.value)
    }
  }
  
  protected fun CoroutineScope.launchRead(block: (Any?) -> Any?) {
    launch { readState(block) }
  }
  
  protected abstract suspend fun handleAction(action: Any?)
}
