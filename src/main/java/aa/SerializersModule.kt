package aa

/**
 * A serializers module: the contextual and polymorphic serializers registered for classes.
 */
abstract class SerializersModule

/**
 * Holds the module's five registration maps (contextual, polymorphic by base, default serializer
 * providers, serializers by name, default deserializer providers) and whether any interface has a
 * contextual serializer.
 */
class SerialModuleImpl(
    val contextual: Map<*, *>,
    val polymorphic: Map<*, *>,
    val polymorphicDefaultSerializers: Map<*, *>,
    val polymorphicNames: Map<*, *>,
    val polymorphicDefaultDeserializers: Map<*, *>,
    val hasInterfaceContextualSerializers: Boolean,
) : SerializersModule()
