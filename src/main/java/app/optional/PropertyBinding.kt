package app.optional

import kotlin.reflect.KMutableProperty1

/**
 * A [Binding] implementation that wraps a [KMutableProperty1] delegate.
 */
class PropertyBinding(private val property: KMutableProperty1<Any, Any?>) : Binding {
    override val name: String get() = property.name

    override fun getValue(target: Any): Any? = property.get(target)

    /**
     * Sets [candidate] if the property is unset. Returns the existing value when it differs from [candidate],
     * otherwise null.
     */
    override fun setIfAbsent(target: Any, candidate: Any?): Any? {
        // A null return means either a fresh set or an existing value equal to candidate; only a
        // differing existing value is returned.
        val existing = property.get(target)
        return when (existing) {
            null -> {
                property.set(target, candidate)
                null
            }
            candidate -> null
            else -> existing
        }
    }
}
