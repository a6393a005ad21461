package platform

import org.koin.mp.KoinPlatformTools
import kotlin.reflect.KClass

/**
 * Koin's platform tools under the names this code uses: thread-safe maps and sets, and class names.
 */
object DispatcherProvider {
    val instance: DispatcherProvider get() = this

    fun <K, V> createMap(): MutableMap<K, V> = KoinPlatformTools.safeHashMap()

    fun <K> createSet(): MutableSet<K> = KoinPlatformTools.safeSet()

    fun nameFor(kClass: KClass<*>): String = KoinPlatformTools.getClassName(kClass)

    fun newCache(): MutableMap<KClass<*>, String> = createMap()
}
