/*
 * Top-level entry point that delegates to KoinApplicationManager, so it succeeds only once per
 * process.
 */
package app.koin.bootstrap

import org.koin.core.KoinApplication

fun startKoin(appDeclaration: KoinApplication.() -> Unit) = KoinApplicationManager
    .createApplication(
        appDeclaration,
    )
