/*
 * Builds the Ktor client for the features API and registers that API as the FeaturesRepository
 * implementation. Both are singletons, so the app shares one client and its engine.
 */
package app.di2

import app.network.ApiConfiguration
import app.network.ApiConverter
import features.net.FeaturesApi
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import repository.FeaturesRepository
import app.featuresnetwork.FeaturesNetwork
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import org.koin.core.qualifier.named

fun createNetworkModule(): Module = module {
    // The backend client of the features API: JSON bodies, each call sent where ApiConfiguration says.
    single(named("network_main")) {
        // Fetched once, when the client is built. The plugin below captures it and calls configure
        // on every outgoing request before it is sent.
        val configuration = get<ApiConfiguration>()
        HttpClient(CIO) {
            // Bodies are encoded and decoded with the Json that ApiConverter holds.
            install(ContentNegotiation) { json(get<ApiConverter>().json) }
            install(createClientPlugin("ApiConfiguration") { onRequest { request, _ -> configuration.configure(request) } })
        }
    }
    // The client exists only under the network_main qualifier, so httpClient must name it.
    single {
        FeaturesApi(
            httpClient = get(named("network_main")),
            json = get(),
        )
    } bind FeaturesRepository::class
}

fun FeaturesNetwork.networkModule(): Module = createNetworkModule()
