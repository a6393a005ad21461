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
internal class z_2<T>(
    private val compute: (KClass<Any>, List<KType>) -> KSerializer<T>?,
) : A0_2<T> {
    /**
     * Keyed by Java class, one inner cache per class, holding every type-argument combination seen
     * for it.
     */
    private val b = ConcurrentHashMap<Class<*>, z0_2<T>>()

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
    override fun a(
        key: KClass<Any>,
        types: List<KType>,
    ): Result<KSerializer<T>?> {
        // Get or create the cache map for this class
        val entry = b.getOrPut(key.java) { z0_2() }

        // Type arguments are wrapped before use as a map key, so lookups depend on Z_2's equality
        // rather than on the raw KType list.
        val wrappedTypes = types.map { Z_2(it) }

        // The whole Result is cached, so a failed computation is stored and returned on later
        // calls instead of being retried; a null serializer is cached the same way.
        return entry.a.getOrPut(wrappedTypes) {
            runCatching { compute(key, types) }
        }
    }
}
