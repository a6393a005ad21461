/*
 * Supplies a Koin module with no definitions, for slots requiring one.
 */
package app.di

import org.koin.dsl.module

object NoOpModule {

    val emptyModule = module {}
}
