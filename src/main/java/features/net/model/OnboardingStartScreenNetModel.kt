/*
 * Serializable payload of the onboarding start screen feature in FeaturesNetModel.
 */
package features.net.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable but has no default, so code that builds it passes each one.
 */
@Serializable
data class OnboardingStartScreenNetModel(
    @SerialName("id")
    val id: String?,
    @SerialName("title")
    val title: String?,
    @SerialName("image_url")
    val imageUrl: String?,
    @SerialName("button_label")
    val buttonLabel: String?
)
