/*
 * Declares suspending reads of the features list in several shapes (raw JSON, flags, experiments,
 * values, ids and a typed model), plus one write that records an experiment as viewed.
 */
package repository

import experiment.ExperimentData
import features.net.FeatureValue
import features.net.model.FeaturesNetModel
import kotlinx.serialization.json.JsonObject

/** Remote features list and experiment exposures. */
interface FeaturesRepository {
    /**
     * Takes the experiment's full data along with its key and the variant id.
     */
    suspend fun recordExperimentViewed(experimentKey: String, variantId: String, data: ExperimentData)
    suspend fun fetchFeatures(): JsonObject
    suspend fun fetchFeatureFlags(): JsonObject
    suspend fun fetchFeatureExperiments(): List<ExperimentData>
    suspend fun fetchFeatureValues(): List<FeatureValue>
    suspend fun fetchFeatureIds(): List<String>
    suspend fun loadFeatures(): FeaturesNetModel
}
