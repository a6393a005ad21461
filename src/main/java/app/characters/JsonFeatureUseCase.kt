package app.characters

import app.remoteconfig.FeatureChecker
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** A remote-config value that holds JSON, parsed; the parameter is its key. */
class JsonFeatureUseCase(
    private val featureChecker: FeatureChecker,
    private val json: Json,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<String, JsonElement>(dispatcher) {
    /**
     * If the stored string is not valid JSON, parseToJsonElement throws a SerializationException
     * to the caller.
     */
    override suspend fun execute(params: String): JsonElement = json.parseToJsonElement(featureChecker.getString(params))
}
