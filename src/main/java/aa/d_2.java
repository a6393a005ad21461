package aa;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.KSerializer;

/**
 * Each method takes the KClass it registers for as its first argument.
 */
public interface d_2 {
    void a(s9.KClass baseClass, s9.KClass concreteClass, KSerializer serializer);

    void b(s9.KClass baseClass, Function1 deserializer);

    void c(s9.KClass forClass, Function1 provider);
}
