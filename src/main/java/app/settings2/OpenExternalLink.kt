package app.settings2

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import logging.Logger

/**
 * Opens the link in a Custom Tab. Any exception thrown by launchUrl, such as when no app can
 * handle it, is logged as a warning and swallowed. The caller is not told that it failed.
 */
fun openExternalLink(ctx: Context, link: String) {
    try {
        // A default builder with no toolbar colour or other options, so the tab uses its default
        // look.
        val intentBuilder = CustomTabsIntent.Builder()
        val customTabsIntent = intentBuilder.build()
        customTabsIntent.launchUrl(ctx, Uri.parse(link))
    } catch (ex: Exception) {
        Logger.w("failed to find suitable app, $ex")
    }
}
