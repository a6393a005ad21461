/*
 * Lists subscription tiers with distinct integer codes 1 through 6, and SubscriptionPlanSerializer
 * handles their encoding.
 */
package pear.artificialintelligence.data.model.chats

import serializers.SubscriptionPlanSerializer
import kotlinx.serialization.Serializable

@Serializable(with = SubscriptionPlanSerializer::class)
enum class SubscriptionPlan(val value: Int) {
    BASIC(1),
    PRO(2),
    PRO_PLUS(3),
    BAD_GIRL(4),
    SPICY(5),
    HOT(6);
}
