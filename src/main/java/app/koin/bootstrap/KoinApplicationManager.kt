/*
 * Keeps one process-wide Koin container: createApplication, locked on this object, registers a
 * fresh KoinApplication, applies the caller's declarations, then creates eager instances; get
 * returns the registered Koin or throws until then.
 */
package app.koin.bootstrap

import app.errors.FailureException
import org.koin.core.Koin
import org.koin.core.KoinApplication

object KoinApplicationManager : KoinApplicationHolder {
    private var startedApplication: Koin? = null
    private var lastApplication: KoinApplication? = null

    private fun startApplication(
        application: KoinApplication,
    ) {
        val startedKoin = startedApplication
        if (startedKoin != null) {
            throw app.errors.FailureException(
                "A Koin Application has already been started",
            )
        }
        lastApplication = application
        startedApplication = application.koin
    }

    override fun createApplication(
        appDeclaration: KoinApplication.() -> Unit,
    ): KoinApplication = synchronized(this) {
        val koinApplication = KoinApplication.init()
        // Registering before the declaration block runs means a second call throws
        // FailureException before touching its new application, and since nothing clears these
        // fields only one start can succeed.
        startApplication(koinApplication)
        appDeclaration.invoke(koinApplication)
        koinApplication.createEagerInstances()
        koinApplication
    }

    override fun get(): Koin = startedApplication
        ?: error("KoinApplication has not been started")
}
