package startup

import app.remoteconfig.CrashlyticsTree
import logging.Logger

/** Sets up the libraries the app needs before anything logs: the logger's crash-report tree. */
object LibraryInitializer {
    fun init() {
        // Call before anything logs, so every log line reaches the crash-report tree.
        Logger.plant(CrashlyticsTree())
    }
}
