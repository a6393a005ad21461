package pear.artificialintelligence.data.model.characters

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Override data for a character: profile fields and optional meter values.
 */
@Serializable
data class Override(
    val name: String,
    @SerialName("picture_url") val pictureUrl: String,
    val bio: String,
    val age: Int,
    val interests: List<String>,
    @SerialName("public_pic_urls") val publicPicUrls: List<String>,
    @SerialName("sexy_meter") val sexyMeter: Int? = null,
    @SerialName("fun_meter") val funMeter: Int? = null,
    @SerialName("mystic_meter") val mysticMeter: Int? = null
)
