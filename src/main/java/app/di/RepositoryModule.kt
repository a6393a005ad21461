package app.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import org.koin.core.module.Module
import org.koin.dsl.module

object RepositoryModule {

    val repositoryModule: Module =
        module {
            // Dispatchers are injected by qualifier so tests can swap them; the two settings
            // qualifiers deliberately map to different pools.
            single<CoroutineDispatcher>(qualifier = Qualifiers.settings) {
                Dispatchers.Default
            }

            single<CoroutineDispatcher>(qualifier = Qualifiers.settingsAlt) {
                Dispatchers.IO
            }

            // Typed as MainCoroutineDispatcher, so it resolves only under this exact type and
            // qualifier.
            single<MainCoroutineDispatcher>(qualifier = Qualifiers.errorLog) {
                Dispatchers.Main
            }
        }
}
