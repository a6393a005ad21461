/*
 * Declares the sealed contract for supplying kotlinx.serialization serializers, so all subclasses
 * sit in this package and module. It covers contributing to a SerializersModuleCollector, looking
 * up contextual serializers by class and type arguments, polymorphic lookup by serial name or by
 * value, and an enabled flag.
 */
package app.serialization

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModuleCollector
import kotlin.reflect.KClass

sealed class SerializersModuleBuilder {

    abstract fun contributeTo(collector: SerializersModuleCollector)

    /**
     * The argument list defaults to empty, which suits classes without type parameters.
     */
    abstract fun getContextual(
        kClass: KClass<*>,
        typeArgumentsSerializers: List<KSerializer<*>> = listOf()
    ): KSerializer<*>?

    abstract fun isEnabled(): Boolean

    abstract fun <Base : Any> getPolymorphic(
        baseClass: KClass<Base>,
        serializedClassName: String?
    ): DeserializationStrategy<*>?

    abstract fun <Base : Any> findPolymorphic(
        baseClass: KClass<out Base>,
        value: Base
    ): KSerializer<out Base>?
}
