/*
 * Describes a character record decoded with kotlinx.serialization. It maps snake_case JSON keys to
 * properties and derives an effective interest list from the raw list or an optional override.
 */
package pear.artificialintelligence.data.model.characters

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys without defaults, including the nullable chat_id, must be present for decoding to succeed.
 * public_pic_urls and interests fall back to empty lists when absent but can still decode as
 * explicit null, which the interests getter turns into an empty list.
 */
@Serializable
data class CharacterRaw(
    @SerialName("id") val id: Long,
    @SerialName("name") val name: String,
    @SerialName("age") val age: Int,
    @SerialName("picture_url") val pictureUrl: String,
    @SerialName("bio") val bio: String,
    @SerialName("is_default") val isDefault: Boolean,
    @SerialName("is_premium") val isPremium: Boolean,
    @SerialName("public_pic_urls") val publicPicUrls: List<String>? = emptyList(),
    @SerialName("private_pic_urls") val privatePicUrls: List<PrivatePicUrlRaw>,
    @SerialName("chat_id") val chatId: Long?,
    @SerialName("character_variant") val characterVariant: Int,
    @SerialName("message_price") val messagePrice: Int,
    @SerialName("msg_count") val msgCount: Int,
    @SerialName("interests") val interestsRaw: List<String>? = emptyList(),

    @SerialName("suggestions") val suggestions: List<String>,
    @SerialName("default_suggests") val defaultSuggests: List<String>,
    @SerialName("override") val override: Override? = null,
    @SerialName("default") val default: Override? = null,
) {
    // Interests from the override take precedence when present and non-empty.
    val interests: List<String>
        get() = (if (!override?.interests.isNullOrEmpty()) override?.interests else interestsRaw) ?: emptyList()
}
