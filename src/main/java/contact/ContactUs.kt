package contact

import android.content.Context
import android.content.Intent
import android.net.Uri
import logging.Logger

/** Writes to support in the user's mail app; the payload (the user id and the build) is the subject. */
object ContactUsLauncher {
    private const val SUPPORT_EMAIL = "support@settings-app.example"

    /**
     * ACTION_SENDTO with a mailto URI is offered only to mail apps. With none installed,
     * startActivity throws, and the failure is only logged.
     */
    fun launch(ctx: Context, payload: String) {
        try {
            ctx.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$SUPPORT_EMAIL")).putExtra(Intent.EXTRA_SUBJECT, payload))
        } catch (ex: Exception) {
            Logger.w("failed to find suitable app, $ex")
        }
    }
}

/**
 * Opens the mail app with an empty subject.
 */
fun Context.openContactUs() = ContactUsLauncher.launch(this, "")
