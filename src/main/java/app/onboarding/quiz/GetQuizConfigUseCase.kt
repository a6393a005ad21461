/*
 * Loads the onboarding quiz from remote features, decodes it as a feature wrapper around the raw
 * quiz config, records an experiment view when the feature names one, and maps the raw config to
 * QuizConfigInfo. Any failure other than cancellation is logged and yields null, so callers must
 * handle a missing quiz.
 */
package app.onboarding.quiz

import app.quiz.QuizConfigInfo
import app.quiz.toQuizConfigInfo
import domain.UseCase
import experiment.ExperimentData
import features.net.model.FeatureNetModel
import repository.FeaturesRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import logging.logDebug
import logging.logError
import kotlin.coroutines.cancellation.CancellationException
import pear.artificialintelligence.domain.usecase.quiz.model.QuizConfigRaw

class GetQuizConfigUseCase(
    private val json: Json,
    dispatcher: CoroutineDispatcher,
    private val featuresNetSource: FeaturesRepository,
) : UseCase<QuizConfigInfo?>(dispatcher) {

    /**
     * Parses the 'onboarding-quiz' remote config:
     * 1. marks the experiment as viewed via the repository; a failure there is only logged
     * 2. returns the experiment value
     * if fetching or parsing fails, returns null; a cancellation is passed on
     */
    override suspend fun fetchQuizConfig(): QuizConfigInfo? {
        val quizConfig: QuizConfigRaw? = try {
            val features = featuresNetSource.fetchFeatures()
            // A missing key throws through !!, and jsonObject throws if the value is not an
            // object; both end in the outer catch and give null.
            val quizJson = features["onboarding-quiz"]!!.jsonObject
            logDebug { "onboarding quiz json $quizJson" }

            // The same element is decoded again as a typed wrapper; quizJson serves only the debug
            // log.
            val quizConfigFeature: FeatureNetModel<QuizConfigRaw> = json.decodeFromJsonElement(
                FeatureNetModel.serializer(QuizConfigRaw.serializer()),
                features["onboarding-quiz"]!!
            )

            val experimentKey = quizConfigFeature.experimentKey
            if (experimentKey != null) {
                try {
                    // variantId uses !!, so an experiment key without a variation id throws here,
                    // and the inner catch logs it while the value is still returned.
                    featuresNetSource.recordExperimentViewed(
                        experimentKey = experimentKey,
                        variantId = quizConfigFeature.experimentVariationId!!,
                        ExperimentData(emptyMap())
                    )
                } catch (t: Throwable) {
                    logError(t) { "Failure to mark experiment as viewed. $quizConfigFeature" }
                }
            }
            quizConfigFeature.value
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            logError(t) { "Failure to fetch 'onboarding-quiz' from remote config" }
            null
        }
        // Only a non-null raw config is converted; a null value in the feature also gives null.
        return quizConfig?.toQuizConfigInfo()
    }

    companion object
}
