/*
 * Holds parameter values and finds one by type, at a moving index, by scanning the whole list, or
 * index first with a scan as fallback, as chosen by preferIndexed.
 */
package app.di.parameters

import kotlin.reflect.KClass

/**
 * Parameters of a definition, looked up by type either at the current index or anywhere in the list.
 */
open class DefinitionParameters(
    _values: List<Any?> = ArrayList(),
    private val preferIndexed: Boolean? = null,
) {
    private var index: Int = 0

    val values: List<Any?> = _values

    private fun findInValues(clazz: KClass<*>): Any? = values.firstOrNull { clazz.isInstance(it) } ?: null

    /**
     * A match at the current index advances it, so successive lookups consume values in order.
     */
    private fun findAtIndex(clazz: KClass<*>): Any? = values[index]?.takeIf { clazz.isInstance(it) }?.also { advanceIndex() }

    open fun find(clazz: KClass<*>): Any? = when {
        // An empty list returns null before values[index] is read, which would otherwise throw.
        values.isEmpty() -> null
        preferIndexed == null -> findAtIndex(clazz) ?: findInValues(clazz)
        preferIndexed -> findAtIndex(clazz)
        else -> findInValues(clazz)
    }

    fun advanceIndex() {
        // The index stops at the last element, so once there, every indexed lookup keeps reading
        // the last value.
        if (index < values.lastIndex) index++
    }

    override fun toString(): String = "DefinitionParameters${values.toList()}"
}
