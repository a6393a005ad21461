package process

import android.app.Application
import android.content.Context
import android.os.Build

/**
 * Tells the app's own process from its secondary ones (a component declared with
 * android:process), where the Application's start-up is skipped.
 */
object ProcessGuard {
    /**
     * Before Android P, getProcessName is not available, so every process counts as the app's own.
     */
    fun isDisabled(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != context.packageName
}
