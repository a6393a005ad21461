package app.di

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

/** Names of the dispatcher bindings (RepositoryModule): Default, IO and Main. */
object Qualifiers {
    val settings: Qualifier = named("defaultDispatcher")
    val settingsAlt: Qualifier = named("ioDispatcher")
    val errorLog: Qualifier = named("mainDispatcher")
}

fun ioDispatcherQualifier(): Qualifier = Qualifiers.settingsAlt

fun defaultDispatcherQualifier(): Qualifier = Qualifiers.settings
