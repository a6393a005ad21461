package features.net

import features.net.model.FeatureNetModel
import kotlinx.serialization.json.JsonElement

/** One feature as the list carries it: its value with source and experiment. */
typealias FeatureValue = FeatureNetModel<JsonElement>
