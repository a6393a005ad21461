package app.di

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

/** Names of the dispatcher bindings (RepositoryModule): Default, IO and Main. */
object Qualifiers {
    val defaultDispatcher: Qualifier = named("defaultDispatcher")
    val ioDispatcher: Qualifier = named("ioDispatcher")
    val mainDispatcher: Qualifier = named("mainDispatcher")
}

/**
 * This returns the shared Qualifiers.ioDispatcher rather than creating a new named qualifier.
 */
fun ioDispatcherQualifier(): Qualifier = Qualifiers.ioDispatcher

fun defaultDispatcherQualifier(): Qualifier = Qualifiers.defaultDispatcher
