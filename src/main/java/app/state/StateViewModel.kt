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

/**
 * S is the view state, E the events the screen emits (handled one at a time by handleAction), A the
 * actions sent back to the screen.
 */
abstract class StateViewModel<S, E, A>(initialState: S) : ViewModel() {
  private val mutableState = MutableStateFlow(initialState)
  /** The view state as screens and subclasses read it; getState() gives the same flow. */
  @get:JvmName("stateFlow")
  val state: StateFlow<S> = mutableState.asStateFlow()
  private val mutex = Mutex()
  /**
   * Buffered channel: each action goes to one collector only, and sends made before anyone
   * collects are held until the buffer fills.
   */
  private val actions = Channel<A>(Channel.BUFFERED)
  
  val actionFlow: Flow<A> = actions.receiveAsFlow()
  /**
   * No replay and no buffer, so emit suspends until the collector started in init takes the event.
   */
  private val events = MutableSharedFlow<E>()
  
  init {
    viewModelScope.launch {
      events.collect { handleAction(it) }
    }
  }
  
  fun getState(): StateFlow<S> = state
  
  /**
   * Despite its name this only reads state under the lock, same as launchRead.
   */
  protected fun launchIn(scope: CoroutineScope, block: (S) -> Any?) {
    scope.launch { launchRead(block) }
  }
  
  protected suspend fun sendAction(action: A) {
    actions.send(action)
  }
  
  protected suspend fun sendEvent(event: A) = sendAction(event)
  
  /**
   * Serialised by the same mutex as readState, so a read never overlaps an update made here;
   * reduce bypasses this lock.
   */
  protected suspend fun updateState(block: S.() -> S) {
    mutex.withLock {
      mutableState.value = mutableState.value.block()
    }
  }
  
  /** The same serialised update as updateState. */
  protected suspend fun setState(block: S.() -> S) = updateState(block)
  
  fun emitEvent(event: E) {
    viewModelScope.launch { events.emit(event) }
  }
  
  /**
   * Lock-free: the reducer may run more than once under contention, so it must be side-effect
   * free. compareAndSet compares by equals, not identity.
   */
  protected fun reduce(reducer: S.() -> S) {
    var current: S
    var next: S
    do {
      current = mutableState.value
      next = current.reducer()
    } while (!mutableState.compareAndSet(current, next))
  }
  
  protected suspend fun readState(block: (S) -> Any?) {
    mutex.withLock {
      block(mutableState.value)
    }
  }
  
  protected fun CoroutineScope.launchRead(block: (S) -> Any?) {
    launch { readState(block) }
  }
  
  /** Subclasses override handleAction, onAction or onStart: each default hands the event on to the next. */
  protected open suspend fun handleAction(action: E) {
    onAction(action)
  }
  
  protected open suspend fun onAction(action: E) {
    onStart(action)
  }
  
  protected open suspend fun onStart(action: E) {}
}
