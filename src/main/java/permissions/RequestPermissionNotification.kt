/*
 * Asks for permission to post notifications and reports through the callback whether the app may
 * post them. The public entry chooses by SDK level. From API 33 it uses the runtime
 * POST_NOTIFICATIONS permission and launches a request while the permission is not granted. Below
 * that level it only reads whether notifications are enabled for the app. The callback can run
 * more than once, whenever the reported status changes.
 */
package permissions

import android.Manifest
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState

@OptIn(ExperimentalPermissionsApi::class)
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
@Composable
private fun Api33Impl(onPermissionGranted: (Boolean) -> Unit) {
    val state = rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS)
    // A denial without rationale reports nothing here, so the first request is not taken as a
    // refusal. The status is reported once and again whenever it changes.
    LaunchedEffect(state.status) {
        when (val status = state.status) {
            is PermissionStatus.Denied -> {
                if (status.shouldShowRationale) {
                    onPermissionGranted(false)
                }
            }

            PermissionStatus.Granted -> onPermissionGranted(true)
        }
    }
    if (!state.status.isGranted) {
        // Keyed on Unit, so the request launches once while this branch stays in composition, not
        // on every recomposition.
        LaunchedEffect(Unit) {
            state.launchPermissionRequest()
        }
    }
}

@Composable
private fun BaseImpl(onPermissionGranted: (Boolean) -> Unit) {
    val context = LocalContext.current
    val notificationManager = remember(context) { NotificationManagerCompat.from(context) }
    // This is read on each recomposition with no listener, so a change made in system settings is
    // seen only when this composable recomposes.
    val isPermissionEnabled = notificationManager.areNotificationsEnabled()
    LaunchedEffect(isPermissionEnabled) {
        onPermissionGranted(isPermissionEnabled)
    }
}

@Composable
fun RequestPermissionNotification(onPermissionGranted: (Boolean) -> Unit) {
    // Below API 33, notifications need no runtime permission.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Api33Impl(onPermissionGranted)
    } else {
        BaseImpl(onPermissionGranted)
    }
}
