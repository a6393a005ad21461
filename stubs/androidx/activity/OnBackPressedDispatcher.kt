// Stand-in for androidx.activity.OnBackPressedDispatcher / OnBackPressedCallback (AndroidX Activity).
package androidx.activity

/** A back-press handler; the last added enabled callback gets the press. */
abstract class OnBackPressedCallback(enabled: Boolean) {
    var isEnabled: Boolean = enabled
    internal var dispatcher: OnBackPressedDispatcher? = null

    abstract fun handleOnBackPressed()

    fun remove() {
        dispatcher?.callbacks?.remove(this)
        dispatcher = null
    }
}

/** Hands a back press to the newest enabled callback, else to [fallback] (the Activity's default). */
class OnBackPressedDispatcher(private val fallback: Runnable? = null) {
    internal val callbacks = ArrayDeque<OnBackPressedCallback>()

    fun addCallback(callback: OnBackPressedCallback) {
        callbacks.addLast(callback)
        callback.dispatcher = this
    }

    fun hasEnabledCallbacks(): Boolean = callbacks.any { it.isEnabled }

    fun onBackPressed() {
        val callback = callbacks.lastOrNull { it.isEnabled }
        if (callback != null) callback.handleOnBackPressed() else fallback?.run()
    }
}
