package app.chat

/**
 * Its invokeSuspend returns at once without suspending or touching any state.
 */
internal class NoOpCoroutine {
    // Intentionally does nothing.
    suspend fun invokeSuspend() {
    }
}
