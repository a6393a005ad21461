/*
 * Registers the API configuration and the build configuration as Koin singletons, each also
 * reachable through its interface type.
 */
package app.di2

import app.build.BuildConfiguration
import app.build.BuildConfigurationImpl
import app.network.ApiConfiguration
import app.network.ApiConfigurationFactory
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

fun createCoreModule(): Module = module {
    single {
        // sessionManager is resolved by type when ApiConfiguration is first requested, so its
        // definition must be loaded in Koin by then.
        ApiConfigurationFactory.provideCoreService(
            sessionManager = get(),
        )
    } bind ApiConfiguration::class
    single { BuildConfigurationImpl() } bind BuildConfiguration::class
}

fun ApiConfigurationFactory.coreModule(): Module = createCoreModule()
