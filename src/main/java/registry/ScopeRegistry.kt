package registry

import modules.Module
import scope.KoinScope
import platform.DispatcherProvider
import app.value.Qualifier
import app.value.ValueFactory
import component.ComponentGraph

class ScopeRegistry (private val graph: ComponentGraph){

    private val qualifiers: MutableSet<Qualifier> = DispatcherProvider.instance.createSet()
    private val scopes: MutableMap<String, KoinScope> = DispatcherProvider.instance.createMap()

    companion object {
        val rootQualifier = ValueFactory.fromName("_root_")
    }

    /**
     * Built during construction, so the init block below can register it before any module loads.
     */
    val rootScope: KoinScope = KoinScope(
        qualifier = rootQualifier,
        id =  "_root_",
        isRoot = true,
        graph = graph
    )

    /**
     * Registers the root qualifier and id first, so both lookups contain the root scope from the
     * start.
     */
    init {
        qualifiers.add(rootScope.qualifier)
        scopes[rootScope.id] = rootScope
    }

    private fun loadModule(module: Module){
        // Qualifiers form a set, so modules repeating a qualifier add it only once.
        qualifiers += module.qualifiers()
    }


    fun loadModules(modules: Set<Module>){
        modules.forEach { module ->
            loadModule(module)
        }
    }

}
