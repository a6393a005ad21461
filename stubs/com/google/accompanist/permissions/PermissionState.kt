// Stand-in for com.google.accompanist.permissions (Accompanist Permissions): the state comes from the Context's
// permission check; launching a request asks the hosting Activity.
package com.google.accompanist.permissions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

@RequiresOptIn(message = "Accompanist permissions are experimental")
annotation class ExperimentalPermissionsApi

@Stable
sealed interface PermissionStatus {
    data object Granted : PermissionStatus

    data class Denied(val shouldShowRationale: Boolean) : PermissionStatus
}

val PermissionStatus.isGranted: Boolean get() = this == PermissionStatus.Granted

@Stable
class PermissionState internal constructor(
    val permission: String,
    private val context: Context,
    private val onPermissionResult: () -> ((Boolean) -> Unit),
) {
    /**
     * Rechecked only after a request returns, unlike Accompanist, which also refreshes the status
     * when the screen resumes.
     */
    var status: PermissionStatus by mutableStateOf(check())
        private set

    fun launchPermissionRequest() {
        val activity = context.findActivity() as? ComponentActivity
            ?: error("Requesting a permission needs a ComponentActivity as the context")
        activity.requestPermissionForResult(permission) { granted ->
            status = check()
            onPermissionResult()(granted)
        }
    }

    /**
     * With no Activity in the context chain, the rationale reads false here; Accompanist's own
     * Activity lookup throws instead.
     */
    private fun check(): PermissionStatus =
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) PermissionStatus.Granted
        else PermissionStatus.Denied(context.findActivity()?.shouldShowRequestPermissionRationale(permission) == true)
}

@ExperimentalPermissionsApi
@Composable
fun rememberPermissionState(permission: String, onPermissionResult: (Boolean) -> Unit = {}): PermissionState {
    val context = LocalContext.current
    val currentOnResult by rememberUpdatedState(onPermissionResult)
    return remember(permission, context) { PermissionState(permission, context) { currentOnResult } }
}

private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
