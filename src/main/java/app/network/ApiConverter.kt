package app.network

import app.build.BuildConfiguration
import kotlinx.serialization.json.Json

/** How the backend's Ktor bodies are read and written: JSON, keeping only the fields the app models. */
class ApiConverter(val json: Json)

class ConverterFactory {
    /** Debug builds write bodies pretty-printed. */
    fun provideConverter(buildConfig: BuildConfiguration) = ApiConverter(
        Json {
            // Unknown fields are skipped instead of failing the decode.
            ignoreUnknownKeys = true
            // prettyPrint changes only output, not parsing.
            prettyPrint = buildConfig.isDebug
        },
    )
}
