package app.di2

import features.net.FeaturesApi
import repository.FeaturesRepository
import app.featuresnetwork.FeaturesNetwork
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import org.koin.core.qualifier.named

fun createNetworkModule(): Module = module {
    single {
        FeaturesApi(
            httpClient = get(named("network_main")),
            json = get(),
        )
    } bind FeaturesRepository::class
}

fun FeaturesNetwork.networkModule(): Module = createNetworkModule()
