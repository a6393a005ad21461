/*
 * Wraps a component graph with a map from any key to nullable values.
 */
package registry

import org.koin.mp.KoinPlatformTools
import org.koin.core.Koin as ComponentGraph

class InstanceRegistry (private val graph: ComponentGraph){
    private val map: MutableMap<Any, Any?> = KoinPlatformTools.safeHashMap()


}
