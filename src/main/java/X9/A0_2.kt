package X9

import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass
import kotlin.reflect.KType

/** Cache of serializers for parametrized classes, keyed by class and type arguments. */
internal interface A0_2<T> {
    fun a(key: KClass<Any>, types: List<KType>): Result<KSerializer<T>?>
}

/** One class's entry: the outcome for each list of (wrapped) type arguments seen. */
internal class z0_2<T> {
    val a = java.util.concurrent.ConcurrentHashMap<List<Z_2>, Result<KSerializer<T>?>>()
}

/** A type argument used as a cache key; equal when the wrapped types are equal. */
internal data class Z_2(val a: KType)
