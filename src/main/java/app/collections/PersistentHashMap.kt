package app.collections

/**
 * Insertion-ordered keys behind [PersistentHashSet]; [build] seals it, after which every change
 * throws.
 */
class PersistentHashMap {
    private val keys = LinkedHashSet<Any?>()
    private var isReadOnly = false

    val size: Int get() = keys.size

    fun isEmpty(): Boolean = keys.isEmpty()

    fun containsKey(key: Any?): Boolean = keys.contains(key)

    fun checkIsMutable() {
        if (isReadOnly) throw UnsupportedOperationException()
    }

    /** The new key's index, or a negative value when the key is already present. */
    fun addKey(key: Any?): Int {
        checkIsMutable()
        // A duplicate key is not added and gives -1.
        return if (keys.add(key)) keys.size - 1 else -1
    }

    fun removeKey(key: Any?): Boolean {
        checkIsMutable()
        return keys.remove(key)
    }

    fun clear() {
        checkIsMutable()
        keys.clear()
    }

    /**
     * Removing through this iterator after build throws, the same as removeKey.
     */
    fun keysIterator(): MutableIterator<Any?> = object : MutableIterator<Any?> {
        private val iterator = keys.iterator()
        override fun hasNext() = iterator.hasNext()
        override fun next() = iterator.next()
        override fun remove() {
            checkIsMutable()
            iterator.remove()
        }
    }

    /**
     * This checks mutability first, so calling build a second time throws.
     */
    fun build() {
        checkIsMutable()
        isReadOnly = true
    }

    companion object {
        /**
         * The result is already sealed, so any add, remove or clear on it throws.
         */
        fun empty(): PersistentHashMap = PersistentHashMap().also { it.build() }
    }
}
