/*
 * Receives a module's registrations: serializers for polymorphic subclasses under a base class,
 * default deserializer providers, and contextual providers.
 */
package aa;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.KSerializer;

public interface SerializersModuleCollector {
    void polymorphic(s9.KClass baseClass, s9.KClass concreteClass, KSerializer serializer);

    void polymorphicDefaultDeserializer(s9.KClass baseClass, Function1 deserializer);

    void contextual(s9.KClass forClass, Function1 provider);
}
