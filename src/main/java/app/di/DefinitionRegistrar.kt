package app.di

import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** What a definition declares: its qualifier, the other types it answers for, whether it is a single. */
class BeanDescriptor(var qualifier: Qualifier?, var alternatives: List<KClass<*>>, var isSingle: Boolean)

/** A definition, described by its [BeanDescriptor]. */
open class Definition(private val descriptor: BeanDescriptor) {
    fun descriptor(): BeanDescriptor = descriptor
}

/** A definition whose one instance is shared. */
class BeanDefinition(descriptor: BeanDescriptor) : Definition(descriptor)

/** Where definitions are registered under their qualifier and types. */
interface DefinitionRegistry {
    fun removeDefinition(definition: Definition)

    fun registerAlternatives(definition: Definition)

    /**
     * This takes only a BeanDefinition, not any Definition.
     */
    fun registerScopedDefinition(definition: BeanDefinition)
}

/** A definition together with the registry it was declared in. */
class DefinitionRegistrar(private val definition: Definition, private val registry: DefinitionRegistry) {
    /**
     * These return the same definition and registry objects that were passed to the constructor.
     */
    fun definition(): Definition = definition

    fun registry(): DefinitionRegistry = registry
}
