package app.labels

import kotlin.reflect.KClass
import org.koin.mp.KoinPlatformTools

/**
 * On a miss, computeName stores the result, so later reads skip the lookup.
 */
val KClass<*>.name: String get() = cache[this] ?: computeName()

/**
 * Looks up the name of this class and stores it in the cache.
 */
fun KClass<*>.computeName(): String {
    val name = KoinPlatformTools.getClassName(this)
    cache[this] = name
    return name
}

private val cache = KoinPlatformTools.safeHashMap<KClass<*>, String>()
