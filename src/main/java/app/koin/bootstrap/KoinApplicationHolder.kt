package app.koin.bootstrap

import org.koin.core.Koin
import org.koin.core.KoinApplication

/** Holds the one started Koin application. */
interface KoinApplicationHolder {
    /**
     * Builds the application from appDeclaration. get then gives its Koin.
     */
    fun createApplication(appDeclaration: KoinApplication.() -> Unit): KoinApplication

    fun get(): Koin
}
