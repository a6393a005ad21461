/*
 * Registers mapper singletons, and the repository and start-screen use case built from them, in
 * one Koin module. Each get() is resolved by the type of the constructor parameter it fills, when
 * that definition is first requested, so the order of the lines does not matter.
 */
package app.di2

import app.onboarding3.OnboardingRepository as ConfigRepositoryImpl
import repository.ExperimentRepository as ConfigRepository
import app.configfeature.ConfigFeature
import app.experiments.FetchOnboardingStartScreen
import app.onboarding.GetOnboardingStartScreenUseCase
import mapper.OnboardingStartScreenRepoMapper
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
    single { StageListMapper(get()) } bind StageListMapper::class
    single { FormFieldNetMapper(get()) } bind FormFieldNetMapper::class
    single { WrappedResultMapper() }
    single { ConfigNetMapper(get(), get(), get()) }
    single { StartScreenNetMapper() }
    single { ValueNetMapper() } bind ValueNetMapper::class
    single { ListNetMapper(get()) } bind ListNetMapper::class
    // OnboardingRepository, imported as ConfigRepositoryImpl, is bound to ExperimentRepository,
    // imported as ConfigRepository. Anyone asking for that type receives this one instance.
    single { ConfigRepositoryImpl(get(), get(), get(), get(), get()) } bind ConfigRepository::class
    // The start screen the splash and the onboarding screen fetch, with its experiment marked.
    single { FetchOnboardingStartScreen(get(), OnboardingStartScreenRepoMapper()) } bind GetOnboardingStartScreenUseCase::class
}

/**
 * The ConfigFeature receiver is not used; each call builds a new module.
 */
fun ConfigFeature.domainModule(): Module = createDomainModule()
