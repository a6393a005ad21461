/*
 * Collects factory registrations for a dependency container. registerFactory files a factory under
 * its primary type, and registerFactories files the same factory under each of its secondary
 * types. Both go through putFactory, which rejects a key that is already stored unless overrides
 * are allowed. includes lists further modules for ModuleUtils.flattenModules to walk. Equality and
 * hashing use an id generated for each instance, not the module's contents.
 */
package app.di3

import app.labels.name
import instance.InstanceFactory
import instance.SingleInstanceFactory
import org.koin.mp.KoinPlatformTools as PlatformTools
import platform.generateId
import org.koin.core.qualifier.Qualifier

internal class Module(val isAllowOverride: Boolean) {
    val definitions: LinkedHashSet<SingleInstanceFactory> = LinkedHashSet<SingleInstanceFactory>()
    val mappings: LinkedHashMap<String, InstanceFactory> = LinkedHashMap<String, InstanceFactory>()

    val scopes: LinkedHashSet<Qualifier> = LinkedHashSet()
    val includes: MutableList<Module> = ArrayList()

    fun registerFactory(instanceFactory: InstanceFactory) {
        val descriptor = instanceFactory.beanDefinition
        val clazz = descriptor.primaryType
        // A missing qualifier becomes an empty middle segment, so an unqualified key still has
        // both colons.
        val name = descriptor.qualifier?.value ?: ""
        val scopeQualifier = descriptor.scopeQualifier
        // The key joins class name, qualifier value and scope name with colons, and putFactory
        // replaces any factory already stored under the same key when overrides are allowed.
        val mapping = "${clazz.name}:$name:$scopeQualifier"
        putFactory(mapping = mapping, factory = instanceFactory)
    }

    fun registerFactories(instanceFactory: InstanceFactory) {
        val descriptor = instanceFactory.beanDefinition
        // An empty secondary list stores nothing. If a later type collides while overrides are not
        // allowed, the types stored before it stay registered.
        descriptor.secondaryTypes.forEach { clazz ->
            val name = descriptor.qualifier?.value ?: ""
            val scopeQualifier = descriptor.scopeQualifier
            val mapping = "${clazz.name}:$name:$scopeQualifier"

            putFactory(mapping = mapping, factory = instanceFactory)
        }
    }

    fun addDefinition(instanceFactory: SingleInstanceFactory) {
        definitions.add(instanceFactory)
    }

    fun putFactory(mapping: String, factory: InstanceFactory) {
        // throwDuplicateDefinition always throws, so the assignment below is skipped and the first
        // factory stays in place.
        if (!isAllowOverride && mappings.containsKey(mapping)) ModuleUtils.throwDuplicateDefinition(factory, mapping)
        mappings[mapping] = factory
    }

    override fun equals(other: Any?): Boolean = other is Module && hashKey == other.hashKey

    private val hashKey: String = PlatformTools.generateId()
    override fun hashCode(): Int = hashKey.hashCode()
}
