// Stand-in for androidx.browser.customtabs.CustomTabsIntent (AndroidX Browser): opens the link as an ACTION_VIEW intent.
package androidx.browser.customtabs

import android.content.Context
import android.content.Intent
import android.net.Uri

class CustomTabsIntent private constructor(val intent: Intent) {
    fun launchUrl(context: Context, url: Uri) {
        intent.data = url
        context.startActivity(intent)
    }

    class Builder {
        /**
         * A bare ACTION_VIEW without the Custom Tabs extras that AndroidX's Builder adds.
         */
        fun build() = CustomTabsIntent(Intent(Intent.ACTION_VIEW))
    }
}
