// Stand-in for androidx.core.app.NotificationManagerCompat (AndroidX Core): asks the platform NotificationManager.
package androidx.core.app

import android.app.NotificationManager
import android.content.Context

/**
 * Only answers areNotificationsEnabled; AndroidX's class also posts and cancels.
 */
class NotificationManagerCompat private constructor(private val manager: NotificationManager) {
    fun areNotificationsEnabled(): Boolean = manager.areNotificationsEnabled()

    companion object {
        @JvmStatic
        fun from(context: Context) =
            NotificationManagerCompat(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    }
}
