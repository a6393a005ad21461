package app.di2

import app.config.ConfigRepository
import app.config.ConfigRepositoryImpl
import app.configfeature.ConfigFeature
import mapping.ConfigNetMapper
import mapping.FormFieldNetMapper
import mapping.ListNetMapper
import mapping.StageListMapper
import mapping.StartScreenNetMapper
import mapping.ValueNetMapper
import mapping.WrappedResultMapper
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

fun createDomainModule(): Module = module {
    // Binding a type to itself adds nothing; lookup by the class already works.
    single { StageListMapper(get()) } bind StageListMapper::class
    single { FormFieldNetMapper(get()) } bind FormFieldNetMapper::class
    single { WrappedResultMapper() }
    // Three dependencies, resolved by type from this or other modules.
    single { ConfigNetMapper(get(), get(), get()) }
    single { StartScreenNetMapper() }
    single { ValueNetMapper() } bind ValueNetMapper::class
    single { ListNetMapper(get()) } bind ListNetMapper::class
    // Five constructor dependencies resolved by type; order must match the constructor, since
    // get() infers each type from its position.
    single { ConfigRepositoryImpl(get(), get(), get(), get(), get()) } bind ConfigRepository::class
}

fun ConfigFeature.domainModule(): Module = createDomainModule()
