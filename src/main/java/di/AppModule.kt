/*
 * Gathers the ready-made modules held by the app.di objects and the modules built by the app.di2
 * factory functions into one list for Koin.
 */
package di

import app.di.AppModuleDefinitions
import app.di.AttributionModule
import app.di.HelperModule
import app.di.NetworkModule
import app.di.NoOpModule
import app.di.RepositoryModule
import app.di.ServiceModule
import app.di2.createContextModule
import app.di2.createCoreModule
import app.di2.createDomainModule
import app.di2.createNetworkModule
import app.di2.createServiceModule
import app.di2.createViewModelModule
import org.koin.core.module.Module

/** Every Koin module the app starts with. */
object AppModule {
    /**
     * The app.di2 factory functions run on each call of create, while the app.di object properties
     * are read as they stand.
     */
    fun create(): List<Module> = listOf(
        NetworkModule.getModule(),
        RepositoryModule.repositoryModule,
        AttributionModule.attributionModule,
        AppModuleDefinitions.module,
        HelperModule.helperModule,
        ServiceModule.playerModule,
        ServiceModule.servicesModule,
        ServiceModule.jwtModule,
        NoOpModule.emptyModule,
        createCoreModule(),
        createContextModule(),
        createServiceModule(),
        createNetworkModule(),
        createDomainModule(),
        createViewModelModule(),
    )
}
