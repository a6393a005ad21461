/*
 * Registers the ApiConverter singleton, which a ConverterFactory builds from the build
 * configuration. Koin creates it at startup instead of on first request.
 */
package app.di2

import app.network.ApiConverter
import app.network.ConverterFactory
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

fun createServiceModule(): Module = module {
    // Created when createServiceModule runs, not when Koin resolves the definition.
    val converterFactory = ConverterFactory()
    single(createdAtStart = true) {
        converterFactory.provideConverter(
            buildConfig = get(),
        )
    } bind ApiConverter::class
}

fun ConverterFactory.serviceModule(): Module = createServiceModule()
