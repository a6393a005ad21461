package aa

/**
 * A serializers module: the contextual and polymorphic serializers registered for classes.
 */
abstract class b_2

/**
 * Holds the module's five registration maps (contextual, polymorphic by base, default serializer
 * providers, serializers by name, default deserializer providers) and whether any interface has a
 * contextual serializer.
 */
class a_2(
    val contextual: Map<*, *>,
    val polymorphic: Map<*, *>,
    val polymorphicDefaultSerializers: Map<*, *>,
    val polymorphicNames: Map<*, *>,
    val polymorphicDefaultDeserializers: Map<*, *>,
    val hasInterfaceContextualSerializers: Boolean,
) : b_2()
