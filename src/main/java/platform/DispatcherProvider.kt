package platform

import app.koin.bootstrap.KoinApplicationHolder
import app.koin.bootstrap.KoinApplicationManager
import org.koin.mp.KoinPlatformTools
import kotlin.reflect.KClass

/**
 * Koin's platform tools under the names this code uses: thread-safe maps and sets, class names
 * and the holder of the one started Koin application.
 */
object DispatcherProvider {
    val instance: DispatcherProvider get() = this

    fun <K, V> createMap(): MutableMap<K, V> = KoinPlatformTools.safeHashMap()

    fun <K> createSet(): MutableSet<K> = KoinPlatformTools.safeSet()

    fun nameFor(kClass: KClass<*>): String = KoinPlatformTools.getClassName(kClass)

    fun newCache(): MutableMap<KClass<*>, String> = createMap()

    fun applicationHolder(): KoinApplicationHolder = KoinApplicationManager
}
