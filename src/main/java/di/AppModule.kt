package di

import app.di.AttributionModule
import app.di.HelperModule
import app.di.NetworkModule
import app.di.NoOpModule
import app.di.RepositoryModule
import app.di2.createCoreModule
import app.di2.createNetworkModule
import app.di2.createServiceModule
import org.koin.core.module.Module

/** Every Koin module the app starts with. */
object AppModule {
    fun create(): List<Module> = listOf(
        NetworkModule.getModule(),
        RepositoryModule.repositoryModule,
        AttributionModule.attributionModule,
        HelperModule.helperModule,
        NoOpModule.emptyModule,
        createCoreModule(),
        createServiceModule(),
        createNetworkModule(),
    )
}
