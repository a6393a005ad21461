/*
 * Tracks scope qualifiers, and scopes by id, for a component graph, and seeds both with a root
 * scope at construction. loadModules adds each module's scope qualifiers to the set.
 */
package registry

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.module.Module
import org.koin.core.scope.Scope as KoinScope
import org.koin.mp.KoinPlatformTools
import org.koin.core.qualifier.Qualifier
import app.value.ValueFactory
import org.koin.core.Koin as ComponentGraph

class ScopeRegistry (private val graph: ComponentGraph){

    private val qualifiers: MutableSet<Qualifier> = KoinPlatformTools.safeSet()
    private val scopes: MutableMap<String, KoinScope> = KoinPlatformTools.safeHashMap()

    companion object {
        val rootQualifier = ValueFactory.fromName("_root_")
    }

    /**
     * Property initializers run before the init block below, so rootScope exists when init
     * registers it.
     */
    val rootScope: KoinScope = KoinScope(
        scopeQualifier = rootQualifier,
        id =  "_root_",
        isRoot = true,
        _koin = graph
    )

    init {
        qualifiers.add(rootScope.scopeQualifier)
        scopes[rootScope.id] = rootScope
    }

    @OptIn(KoinInternalApi::class)
    private fun loadModule(module: Module){
        // Adding to a set ignores qualifiers already present, so loading a module twice adds
        // nothing new.
        qualifiers += module.scopes
    }


    fun loadModules(modules: Set<Module>){
        modules.forEach { module ->
            loadModule(module)
        }
    }

}
