package pear.artificialintelligence.data.model.chats

import kotlinx.serialization.Serializable
import serializers.MessageTypeRawSerializer

// Serialized through its numeric code by a custom serializer.
@Serializable(with = MessageTypeRawSerializer::class)
enum class MessageTypeRaw(val code: Int) {
    /**
     * These codes are the wire values, so renumbering or reusing one changes how existing messages
     * decode.
     */
    TEXT(1),
    VOICE(2),
    IMAGE(3),
    VIDEO(4),
    BUTTONS(5),
    OFFER(6);
}
