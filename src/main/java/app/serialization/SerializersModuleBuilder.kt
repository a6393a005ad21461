package app.serialization

import kotlinx.serialization.KSerializer
import serializers.SerializerMatch
import kotlinx.serialization.KSerializer as ValueSerializer
import kotlinx.serialization.modules.SerializersModuleCollector as ModuleCollector
import kotlin.reflect.KClass

/**
 * Sealed, so every kind of module builder is one of its subclasses.
 */
sealed class SerializersModuleBuilder {

    abstract fun contributeTo(collector: ModuleCollector)

    /**
     * typeArgumentsSerializers defaults to empty for non-generic classes; null means no contextual
     * serializer is registered.
     */
    abstract fun getContextual(
        kClass: KClass<*>,
        typeArgumentsSerializers: List<KSerializer<*>> = listOf()
    ): KSerializer<*>?

    abstract fun isEnabled(): Boolean

    /**
     * serializedClassName is nullable, so lookups may run without a class-name discriminator.
     */
    abstract fun <Base : Any> getPolymorphic(
        baseClass: KClass<Base>,
        serializedClassName: String?
    ): SerializerMatch?

    abstract fun <Base : Any> findPolymorphic(
        baseClass: KClass<out Base>,
        value: Base
    ): ValueSerializer<out Base>?
}
