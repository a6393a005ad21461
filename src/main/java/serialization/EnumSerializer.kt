/*
 * Base serializer that writes an enum as an integer and reads it back. The mapping in both
 * directions comes from the subclass through constructor lambdas.
 */
package serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal abstract class EnumSerializer(
    serialName: String,
    serialize: (Enum<*>) -> Number,
    deserialize: (Int) -> Enum<*>
) : KSerializer<Enum<*>> {

    private val serializeFunction = serialize
    private val deserializeFunction = deserialize

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(serialName, PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): Enum<*> {
        return deserializeFunction(decoder.decodeInt())
    }

    fun encodeValue(encoder: Encoder, value: Enum<*>) {
        // The mapping may return any Number, and toInt() converts it, so values beyond Int range
        // or with fractions lose information.
        encoder.encodeInt(serializeFunction(value).toInt())
    }

    override fun serialize(encoder: Encoder, value: Enum<*>) {
        encodeValue(encoder, value)
    }
}
