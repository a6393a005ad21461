/*
 * Applies an optional edit to a registrar's bean descriptor, then updates the registry to match.
 * The definition is removed if the edit changed its qualifier, registered as alternatives if any
 * are listed, and registered as scoped when single. A null edit returns the registrar unchanged.
 */
package app.update

import app.di.BeanDefinition
import app.di.BeanDescriptor
import app.di.DefinitionRegistrar

fun DefinitionRegistrar.applyChanges(withChanges: (BeanDescriptor.() -> Unit)?): DefinitionRegistrar {
    return withChanges?.let { changes ->
        val descriptor = definition().descriptor()
        val oldQualifier = descriptor.qualifier

        changes.invoke(descriptor)

        //remove the existing definition from the registry if the qualifier is different
        if (descriptor.qualifier != oldQualifier) {
            registry().removeDefinition(definition())
        }

        if (descriptor.alternatives.isNotEmpty()) {
            registry().registerAlternatives(definition())
        }
        if (descriptor.isSingle && definition() is BeanDefinition) {
            registry().registerScopedDefinition(definition() as BeanDefinition)
        }
        this
    } ?: this
}
