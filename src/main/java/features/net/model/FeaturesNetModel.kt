package features.net.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FeaturesNetModel(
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
