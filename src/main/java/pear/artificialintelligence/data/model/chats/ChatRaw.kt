/*
 * Serializable chat record whose SerialName annotations map snake_case JSON keys to camelCase
 * properties, with status decoded through its own enum serializer and lastMessage as a nested
 * MessageRaw. No field is nullable or has a default, so decoding fails if any key is missing or
 * null.
 */
package pear.artificialintelligence.data.model.chats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatRaw(
    val id: Long,
    @SerialName("character_id") val characterId: Long,
    val type: Int,
    val name: String,
    @SerialName("unread_count") val unreadCount: Int,
    val status: ChatStatus,
    @SerialName("last_message") val lastMessage: MessageRaw,
    @SerialName("is_delivered") val isDelivered: Boolean,
    @SerialName("is_premium") val isPremium: Boolean,
    @SerialName("has_deposits") val hasDeposits: Boolean,
    @SerialName("is_subscribed") val isSubscribed: Boolean,
    @SerialName("subscription_plan") val subscriptionPlan: SubscriptionPlan,
    val credits: Int,
)
