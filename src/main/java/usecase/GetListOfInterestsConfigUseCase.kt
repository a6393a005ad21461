package usecase

import domain.SuspendUseCase
import features.net.model.FeatureNetModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.json.Json
import pear.artificialintelligence.data.model.characters.InterestsRaw
import repository.FeaturesRepository

/** The interests a character may be given, from the 'list-of-interests' feature; none when it has no value. */
class GetListOfInterestsConfigUseCase(
    private val json: Json,
    private val featuresNetSource: FeaturesRepository,
    dispatcher: CoroutineDispatcher,
) : SuspendUseCase<Unit, List<String>>(dispatcher) {
    override suspend fun execute(params: Unit): List<String> {
        // A missing feature throws NullPointerException here; a present one with no value gives
        // the empty list instead.
        val feature = featuresNetSource.fetchFeatures()["list-of-interests"]!!
        // Json that does not fit InterestsRaw throws to the caller.
        return json.decodeFromJsonElement(FeatureNetModel.serializer(InterestsRaw.serializer()), feature).value?.interests.orEmpty()
    }
}
