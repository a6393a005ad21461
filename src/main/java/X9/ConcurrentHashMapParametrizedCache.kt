package X9

import kotlinx.serialization.KSerializer
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Cache for storing and retrieving KSerializer instances.
 *
 * This implementation safely caches serializers using thread-safe data structures.
 *
 * @property compute Function to compute a serializer when not found in cache
 */
internal class ConcurrentHashMapParametrizedCache<T>(
    private val compute: (KClass<Any>, List<KType>) -> KSerializer<T>?,
) : ParametrizedSerializerCache<T> {
    /**
     * Keyed by Java class, one inner cache per class, holding every type-argument combination seen
     * for it.
     */
    private val cache = ConcurrentHashMap<Class<*>, ParametrizedCacheEntry<T>>()

    /**
     * Retrieves a serializer for the given class and type arguments.
     *
     * If the serializer is not in the cache, computes it using the compute function
     * and stores the outcome, success or failure, for future use.
     *
     * @param key Class to get a serializer for
     * @param types List of type arguments for generic types
     * @return Result holding the serializer or the failure raised while computing it
     */
    override fun get(
        key: KClass<Any>,
        types: List<KType>,
    ): Result<KSerializer<T>?> {
        // Get or create the cache map for this class
        val entry = cache.getOrPut(key.java) { ParametrizedCacheEntry() }

        // Type arguments are wrapped before use as a map key, so lookups depend on KTypeWrapper's equality
        // rather than on the raw KType list.
        val wrappedTypes = types.map { KTypeWrapper(it) }

        // The whole Result is cached, so a failed computation is stored and returned on later
        // calls instead of being retried; a null serializer is cached the same way.
        return entry.serializers.getOrPut(wrappedTypes) {
            // runCatching catches any Throwable from compute, so a failure is returned inside the
            // Result instead of being thrown. Kotlin's getOrPut on a concurrent map can run this
            // block in two threads at once for the same key; only the first Result stored is kept,
            // and both callers get that one.
            runCatching { compute(key, types) }
        }
    }
}
