/*
 * Gives each chat participant a fixed integer code, and SenderTypeSerializer handles its encoding.
 */
package pear.artificialintelligence.data.model.chats

import serializers.SenderTypeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = SenderTypeSerializer::class)
enum class SenderType(val value: Int) {

    USER(1),
    BOT(2);
}
