package components

import analytics.Analytics
import android.app.Application
import org.koin.android.ext.android.getKoin

/**
 * Builds the components that must run from the start rather than on first use: the analytics
 * trackers, whose AppsFlyer session reports the install and delivers the deep link the user id
 * waits for.
 */
object ComponentsInitializer {
    fun init(application: Application) {
        // Fetching builds the instance now. The returned value is not needed here.
        application.getKoin().get<Analytics>()
    }
}
