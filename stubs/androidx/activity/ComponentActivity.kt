// Stand-in for androidx.activity.ComponentActivity (AndroidX Activity): an Activity that owns a lifecycle,
// a ViewModelStore, a saved-state registry, a back-press dispatcher (ahead of the navigation-event dispatcher that
// desktop navigation-compose listens to) and activity-result launchers.
package androidx.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.compose.ComposeScreen
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigationevent.DirectNavigationEventInput
import androidx.navigationevent.NavigationEventDispatcher
import androidx.navigationevent.NavigationEventDispatcherOwner
import androidx.navigationevent.OnBackCompletedFallback
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

open class ComponentActivity : Activity(), LifecycleOwner, ViewModelStoreOwner, SavedStateRegistryOwner,
    OnBackPressedDispatcherOwner, NavigationEventDispatcherOwner {

    /**
     * createUnsafe skips the main-thread checks that AndroidX's registry, built with
     * LifecycleRegistry(this), makes.
     */
    private val lifecycleRegistry = LifecycleRegistry.createUnsafe(this)
    private val savedStateController = SavedStateRegistryController.create(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val viewModelStore = ViewModelStore()
    override val savedStateRegistry: SavedStateRegistry get() = savedStateController.savedStateRegistry
    override fun getOnBackPressedDispatcher(): OnBackPressedDispatcher = backDispatcher
    override val navigationEventDispatcher = NavigationEventDispatcher(OnBackCompletedFallback { super.onBackPressed() })
    private val navigationBack = DirectNavigationEventInput().also { navigationEventDispatcher.addInput(it) }
    /** A back press goes to the newest enabled BackHandler, else to navigation (NavHost), else finishes. */
    private val backDispatcher = OnBackPressedDispatcher { navigationBack.backCompleted() }

    /** What setContent shows, drawn by the renderer stand-in; null before setContent. */
    var composeScreen: ComposeScreen? = null
        internal set

    private val pendingResults = HashMap<Int, (Int, Intent?) -> Unit>()
    private var nextRequestCode = 0x100

    init {
        savedStateController.performAttach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restoring from null ignores savedInstanceState, unlike AndroidX, which restores the
        // saved-state registry from that Bundle.
        savedStateController.performRestore(null)
        super.onCreate(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        composeScreen?.close()
        if (!isChangingConfigurations) viewModelStore.clear()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        backDispatcher.onBackPressed()
    }

    /** Starts the contract's intent for a result; [onResult] gets the parsed result when it comes back. */
    fun <I, O> launchForResult(contract: ActivityResultContract<I, O>, input: I, onResult: (O) -> Unit) {
        val requestCode = nextRequestCode++
        pendingResults[requestCode] = { code, data -> onResult(contract.parseResult(code, data)) }
        startActivityForResult(contract.createIntent(this, input), requestCode)
    }

    /** Asks the user for [permission]; [onResult] gets whether it was granted. */
    fun requestPermissionForResult(permission: String, onResult: (Boolean) -> Unit) {
        val requestCode = nextRequestCode++
        pendingResults[requestCode] = { grantResult, _ -> onResult(grantResult == PackageManager.PERMISSION_GRANTED) }
        requestPermissions(arrayOf(permission), requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val callback = pendingResults.remove(requestCode)
        if (callback != null) {
            callback(grantResults.firstOrNull() ?: PackageManager.PERMISSION_DENIED, null)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = pendingResults.remove(requestCode)
        if (callback != null) callback(resultCode, data) else super.onActivityResult(requestCode, resultCode, data)
    }
}
