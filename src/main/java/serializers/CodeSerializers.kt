/*
 * Provides kotlinx.serialization serializers that put an enum on the wire as a single int. One
 * generic base maps each entry to its code through a lambda. The three objects bind that base to
 * message type, sender type and subscription plan.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import pear.artificialintelligence.data.model.chats.MessageTypeRaw
import pear.artificialintelligence.data.model.chats.SenderType
import pear.artificialintelligence.data.model.chats.SubscriptionPlan

/** Writes an enum as its numeric wire code and reads it back; an unknown code fails decoding. */
open class CodeSerializer<T>(name: String, private val entries: List<T>, private val code: (T) -> Int) : KSerializer<T> {
    override val descriptor = PrimitiveSerialDescriptor(name, PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: T) = encoder.encodeInt(code(value))

    override fun deserialize(decoder: Decoder): T {
        val wire = decoder.decodeInt()
        // Searches the entries in order for the first whose code equals the wire value, so if two
        // entries share a code, decoding gives the earlier one.
        return entries.firstOrNull { code(it) == wire } ?: throw SerializationException("${descriptor.serialName}: unknown code $wire")
    }
}

object MessageTypeRawSerializer : CodeSerializer<MessageTypeRaw>("MessageTypeRaw", MessageTypeRaw.entries, { it.code })

object SenderTypeSerializer : CodeSerializer<SenderType>("SenderType", SenderType.entries, { it.value })

object SubscriptionPlanSerializer : CodeSerializer<SubscriptionPlan>("SubscriptionPlan", SubscriptionPlan.entries, { it.value })
