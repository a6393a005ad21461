/*
 * Holds a character edit as a kotlinx serializable payload, in which the picture URL and the
 * public picture URLs are optional and default to null.
 */
package pear.artificialintelligence.data.model.characters

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps snake_case JSON keys such as fun_meter to the camelCase properties.
 */
@Serializable
data class EditCharacterRaw(
    val name: String,
    @SerialName("picture_url")
    val pictureUrl: String? = null,
    val bio: String,
    val age: Int,
    val interests: List<String>,
    @SerialName("public_pic_urls")
    val publicPicUrls: List<String>? = null,
    @SerialName("sexy_meter")
    val sexyMeter: Int,
    @SerialName("fun_meter")
    val funMeter: Int,
    @SerialName("mystic_meter")
    val mysticMeter: Int
)
