/*
 * Registers one ContextCache and one ContextStore as Koin singletons, each built from a single
 * dependency resolved by type.
 */
package app.di2

import app.context.ContextCache
import app.context.ContextStore
import app.contextfeature.ContextFeature
import org.koin.core.module.Module
import org.koin.dsl.module

fun createContextModule(): Module = module {
    single { ContextCache(get()) }
    single { ContextStore(get()) }
}

/**
 * The ContextFeature receiver is not used; each call builds a new module.
 */
fun ContextFeature.contextModule(): Module = createContextModule()
