/*
 * Describes the decoded shape of a feature response for kotlinx.serialization. Four general
 * collections default to empty, while each named feature is wrapped in FeatureNetModel with its
 * own payload type: a number, a string, a flag or a nested model.
 */
package features.net.model

import kotlinx.serialization.SerialName
import experiment.ExperimentData
import features.net.FeatureValue
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class FeaturesNetModel(
    // Optional parts of the list: flags, experiments, values and ids, empty when absent
    val features: JsonObject = JsonObject(emptyMap()),
    val experiments: List<ExperimentData> = emptyList(),
    val values: List<FeatureValue> = emptyList(),
    val ids: List<String> = emptyList(),
    @SerialName("create_ai_config")
    val createAiConfig: FeatureNetModel<CreateAiConfigNetModel>?,
    @SerialName("coins-on-subscribe-pro")
    val coinsOnSubscribePro: FeatureNetModel<Int>?,
    @SerialName("coins-on-subscribe-pro-plus")
    val coinsOnSubscribeProPlus: FeatureNetModel<Int>?,
    @SerialName("monetization-flag")
    val monetizationFlag: FeatureNetModel<String>?,
    @SerialName("enable-chat-upload-picture")
    val enableChatUploadPicture:FeatureNetModel<Boolean>?,
    @SerialName("onboarding-is-enable")
    val onboardingIsEnable:FeatureNetModel<Boolean>?,
    @SerialName("onboarding-start-screen")
    val onboardingStartScreen:FeatureNetModel<OnboardingStartScreenNetModel>?
)
