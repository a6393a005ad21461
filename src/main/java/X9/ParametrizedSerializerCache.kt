package X9

import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass
import kotlin.reflect.KType

/** Cache of serializers for parametrized classes, keyed by class and type arguments. */
internal interface ParametrizedSerializerCache<T> {
    /**
     * A failure comes back inside the Result; a null serializer means compute returned null for
     * this class and these type arguments.
     */
    fun get(key: KClass<Any>, types: List<KType>): Result<KSerializer<T>?>
}

/** One class's entry: the outcome for each list of (wrapped) type arguments seen. */
internal class ParametrizedCacheEntry<T> {
    /**
     * A concurrent map, because callers on several threads add type-argument lists to one class's
     * entry.
     */
    val serializers = java.util.concurrent.ConcurrentHashMap<List<KTypeWrapper>, Result<KSerializer<T>?>>()
}

/** A type argument used as a cache key; equal when the wrapped types are equal. */
internal data class KTypeWrapper(val origin: KType)
