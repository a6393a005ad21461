/*
 * Declares the app's data-layer singletons for Koin: coroutine dispatchers by qualifier, then
 * session, user, chat, paywall, location and image-preload dependencies. Every entry is a lazy
 * single, built on first request and then shared, and each bare get() is resolved by its
 * constructor parameter type, so a missing binding fails when the dependent is first created
 * rather than at startup.
 */
package app.di

import android.content.Context
import app.chat2.ChatSocketClient
import app.chat2.ChatsHolder
import app.chat3.ChatRepository
import app.chat3.MessageCache
import app.paywall2.ApiKeyRepository
import app.paywall2.CharactersRepository
import app.paywall2.ChatsRepository
import app.paywall2.LocationRepository
import app.paywall2.MessageRepository
import app.paywall2.PaywallManager
import app.paywall2.SessionManager
import app.paywall2.PaywallArgsRepository
import app.paywall2.UserRepository
import app.preload.ImagePreloader
import app.settings.SettingsRepository
import app.user.AuthRepositoryImpl
import app.user.UserLocalSource
import app.user.UserRemoteSource
import datastore.sessionDataStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import location.LocationLocalSource
import location.LocationRemoteSource
import org.koin.core.module.Module
import org.koin.dsl.module
import pear.artificialintelligence.data.repository.store.db.AppDatabase
import pear.artificialintelligence.data.repository.store.db.AppDatabase_Impl
import repository.AuthApi

object RepositoryModule {

    val repositoryModule: Module =
        module {
            // Dispatchers are injected by qualifier so tests can swap them; the two dispatcher
            // qualifiers deliberately map to different pools.
            single<CoroutineDispatcher>(qualifier = Qualifiers.defaultDispatcher) {
                Dispatchers.Default
            }

            single<CoroutineDispatcher>(qualifier = Qualifiers.ioDispatcher) {
                Dispatchers.IO
            }

            single<MainCoroutineDispatcher>(qualifier = Qualifiers.mainDispatcher) {
                Dispatchers.Main
            }

            // Settings, session and user
            single { sessionDataStore(get<Context>()) }
            single { SettingsRepository(get()) }
            single { SessionManager(get(), get()) }
            // Registered only as AuthApi, so callers must request the interface; asking for
            // AuthRepositoryImpl itself finds no definition.
            single<AuthApi> { AuthRepositoryImpl(get()) }
            single { ApiKeyRepository(get()) }
            single { UserLocalSource() }
            single { UserRemoteSource(get()) }
            single { UserRepository(get(), get()) }

            // Chats, messages and characters
            single { ChatsHolder() }
            single { ChatSocketClient(get(), get(), get()) }
            single { ChatsRepository(get(), get(), get(), get(), get()) }
            single { MessageCache() }
            single { ChatRepository(get()) }
            single { MessageRepository(get(), get()) }
            single { CharactersRepository(get()) }

            // Paywalls
            single { PaywallManager(get()) }
            single { PaywallArgsRepository() }

            // Location, cached in the app's database
            single<AppDatabase> { AppDatabase_Impl(get()) }
            // The DAO is taken from the database singleton at creation, so the local source uses
            // that one database instance.
            single { LocationLocalSource(get<AppDatabase>().locationDao()) }
            single { LocationRemoteSource(get()) }
            single { LocationRepository(get(), get()) }

            single { ImagePreloader(get()) }
        }
}
