package app.koin.bootstrap

import platform.DispatcherProvider
import org.koin.core.KoinApplication

/**
 * Starts a Koin application through the platform holder; the holder allows only one start.
 */
fun startKoin(appDeclaration: KoinApplication.() -> Unit) = platform.DispatcherProvider.applicationHolder()
    .createApplication(
        appDeclaration,
    )
