/*
 * A mutable set of arbitrary values stored as the keys of a PersistentHashMap, with every
 * operation handed to that map. Bulk add, remove and retain run the map's mutability check once
 * before the inherited element-by-element loops. After build seals the map, an empty set is
 * swapped for one shared empty instance.
 */
package app.collections

import java.io.Serializable

class PersistentHashSet(
    private val backing: PersistentHashMap
) : AbstractMutableSet<Any?>(), MutableSet<Any?>, Serializable {

    constructor() : this(PersistentHashMap())

    /**
     * Counts the element as added only when addKey returns a non-negative result.
     */
    override fun add(element: Any?): Boolean = backing.addKey(element) >= 0

    override fun addAll(elements: Collection<Any?>): Boolean {
        backing.checkIsMutable()
        // The inherited addAll calls add once per element and reports whether any call changed the
        // set.
        return super.addAll(elements)
    }

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: Any?): Boolean = backing.containsKey(element)

    override val size: Int
        get() = backing.size

    // Seals the backing map; an empty result is replaced by the shared empty set.
    fun build(): Set<Any?> {
        backing.build()
        return this.takeIf { size > 0 } ?: empty
    }

    override fun isEmpty(): Boolean = backing.isEmpty()

    /**
     * Iterates the map's keys, so removal through the iterator goes through the backing map.
     */
    override fun iterator(): MutableIterator<Any?> = backing.keysIterator()

    override fun remove(element: Any?): Boolean {
        return backing.removeKey(element)
    }

    override fun removeAll(elements: Collection<Any?>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Any?>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    private companion object {
        private val empty = PersistentHashSet(PersistentHashMap.empty())
    }
}
