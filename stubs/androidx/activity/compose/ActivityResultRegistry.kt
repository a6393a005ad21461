// Stand-in for androidx.activity.compose.rememberLauncherForActivityResult / ManagedActivityResultLauncher (AndroidX Activity Compose).
package androidx.activity.compose

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

/** Starts the contract's Activity from the hosting [ComponentActivity]; the result goes to the latest onResult. */
class ManagedActivityResultLauncher<I, O> internal constructor(
    private val activity: ComponentActivity,
    val contract: ActivityResultContract<I, O>,
    private val onResult: State<(O) -> Unit>,
) {
    fun launch(input: I) = activity.launchForResult(contract, input) { onResult.value(it) }
}

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I, O> {
    val currentOnResult = rememberUpdatedState(onResult)
    // The activity is found through LocalContext, unlike AndroidX, which uses
    // LocalActivityResultRegistryOwner and fails when none is provided.
    val activity = LocalContext.current.componentActivity()
    return remember(contract, activity) { ManagedActivityResultLauncher(activity, contract, currentOnResult) }
}

private tailrec fun Context.componentActivity(): ComponentActivity = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.componentActivity()
    else -> error("Launching for a result needs a ComponentActivity as the context")
}
