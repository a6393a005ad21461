// Stand-in for org.koin.android.ext.koin.androidContext (koin-android): hands on to koin-core.
package org.koin.android.ext.koin

import android.app.Application
import android.content.Context
import org.koin.core.KoinApplication
import org.koin.dsl.bind
import org.koin.dsl.module

/** Makes [androidContext] (and, when it is one, the Application) resolvable from every module. */
fun KoinApplication.androidContext(androidContext: Context): KoinApplication {
    koin.loadModules(
        listOf(
            module {
                if (androidContext is Application) {
                    single { androidContext } bind Context::class
                } else {
                    single { androidContext }
                }
            },
        ),
    )
    return this
}
