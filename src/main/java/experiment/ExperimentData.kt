package experiment

import kotlinx.serialization.json.JsonObject

/** What is sent along with an experiment exposure: a JSON object, sent as its text. */
typealias ExperimentData = JsonObject
