package app.di3

import app.errors.ValueException
import instance.InstanceFactory

internal object ModuleUtils {
    /**
     * This is a depth-first walk over includes. The result keeps first-visit order and holds each
     * module once, even when includes form a cycle.
     */
    fun flattenModules(modules: List<Module>): Set<Module> {
        val visited = mutableSetOf<Module>()
        // Reversed so that taking from the end visits the modules in their given order
        val queue = ArrayDeque(modules.asReversed())

        while (queue.isNotEmpty()) {
            val current = queue.removeLast()
            if (!visited.add(current)) continue  // Si ya está visitado, ignorarlo

            for (child in current.includes) {
                // A child can still be queued twice before it is visited, and the check on removal
                // drops the repeat.
                if (child !in visited) {
                    queue.add(child)
                }
            }
        }

        return visited
    }

    fun throwDuplicateDefinition(factory: InstanceFactory, mapping:  String): Unit = throw ValueException(
        msg = "Already existing definition for ${factory.beanDefinition} at " +
            mapping
    )
}
