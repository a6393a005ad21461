package serializers

/** The deserializer found for a polymorphic subclass. */
typealias SerializerMatch = kotlinx.serialization.DeserializationStrategy<*>
