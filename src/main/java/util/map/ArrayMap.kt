package util.map

import java.util.ConcurrentModificationException

public class ArrayMap<K, V> {
	/**
	 * Hash codes of the keys, kept sorted ascending so lookups can binary search. Only the first
	 * [size] entries are valid. Entry i's key and value sit at array[2*i] and array[2*i+1].
	 */
	private var hashes: IntArray

	/**
	 * An array twice the size of [hashes]. Entries in this map
	 * correspond to the entries in [hashes]. This contains alternating key/value pairs: index
	 * `0` contains the key, and index `1` contains the value.
	 */
	private var array : Array<Any?>

	/** The current number of entries in the map.  */
	private var size: Int

	/**
	 * Create a new ArrayMap with a given initial capacity.
	 */
	constructor(capacity: Int = 0) {
		// A zero capacity shares the empty arrays instead of allocating. The first put then grows
		// them, since 0 >= hashes.size.
		if (capacity == 0) {
			hashes = MapHelpers.EMPTY_HASHES
			array = MapHelpers.EMPTY_ARRAY
		} else {
			hashes = IntArray(capacity)
			array = arrayOfNulls(capacity shl 1)
		}
		size = 0
	}

	/**
	 * Check whether a key exists in the array.
	 *
	 * @param key The key to check.
	 * @return Returns true if the key exists, else false.
	 */
	fun containsKey(key: K): Boolean {
		return indexOfKey(key) >= 0
	}

	operator fun get(key: K): V? {
		val i = indexOfKey(key)
		// Null is returned both for a missing key and for a key mapped to null. Use containsKey
		// to tell them apart.
		return if (i >= 0) array[(i shl 1) + 1] as V else null
	}

	/**
	 * Returns the index of a key in the set.
	 *
	 * @param key The key to search for.
	 * @return Returns the index of the key if it exists, else a negative integer.
	 */
	protected fun indexOf(key: K, hash: Int): Int {
		val N = size

		// Important fast case: if nothing is in here, nothing to look for.
		if (N == 0) {
			return -1
		}
		var index = MapHelpers.binarySearchHashes(hashes, N, hash)

		// If the hash code wasn't found, then we have no entry for this key.
		if (index < 0) return index

		// If the key at the returned index matches, that's what we want.
		if (key == array[index shl 1]) return index

		// Search for a matching key after the index.
		var end = index + 1
		// Because hashes are sorted, keys with equal hash codes form one contiguous run. The
		// binary search may land anywhere in that run, so it is scanned in both directions.
		while (end < N && hashes[end] == hash) {
			if (key == array[end shl 1]) return end
			end++
		}

		// Search for a matching key before the index.
		var i = index - 1
		while (i >= 0 && hashes[i] == hash) {
			if (key == array[i shl 1]) return i
			i--
		}

		// Key not found -- return negative value indicating where a
		// new entry for this key should go.  We use the end of the
		// hash chain to reduce the number of array entries that will
		// need to be copied when inserting.
		return end.inv()
	}

	/**
	 * Returns the index of a key in the set.
	 *
	 * @param key The key to search for.
	 * @return Returns the index of the key if it exists, else a negative integer.
	 */
	public fun indexOfKey(key: K?): Int {
		// A null key is stored with hash 0 and matched by identity with null, so equals is never
		// called on it.
		return if (key == null) indexOfNull() else indexOf(key, key.hashCode())
	}

	/**
	 * Returns the index of the null key, or a negative integer if the null key is not mapped.
	 */
	protected fun indexOfNull(): Int {
		val N = size

		// Important fast case: if nothing is in here, nothing to look for.
		if (N == 0) {
			return -1
		}
		// Non-null keys whose hashCode is 0 share this run with the null key. That is why each
		// slot is checked for a null key rather than assumed to match.
		var index = MapHelpers.binarySearchHashes(hashes, N, 0)

		// If the hash code wasn't found, then we have no entry for this key.
		if (index < 0) {
			return index
		}

		// If the key at the returned index matches, that's what we want.
		if (array[index shl 1] == null) {
			return index
		}

		// Search for a matching key after the index.
		var end = index + 1
		while (end < N && hashes[end] == 0) {
			if (array[end shl 1] == null) return end
			end++
		}

		// Search for a matching key before the index.
		var i = index - 1
		while (i >= 0 && hashes[i] == 0) {
			if (array[i shl 1] == null) return i
			i--
		}

		// Key not found -- return negative value indicating where a
		// new entry for this key should go.  We use the end of the
		// hash chain to reduce the number of array entries that will
		// need to be copied when inserting.
		return end.inv()
	}

	/**
	 * Return true if the array map contains no items.
	 */
	fun isEmpty(): Boolean {
		return size <= 0
	}

	/**
	 * Returns the key at the given index.
	 *
	 * @param index The desired index, must be between 0 and [size]-1.
	 * @return Returns the key stored at the given index.
	 */
	fun keyAt(index: Int): K {
		return array[index shl 1] as K
	}

	/**
	 * Add a new value to the array map, replacing any value already stored under the key.
	 * @param key The key under which to store the value.
	 * @param value The value to store for the given key.
	 * @return Returns the old value that was stored for the given key, or null if there
	 * was no such key.
	 */
	fun put(key: K, value: V): V? {
		val osize = size
		var hash: Int
		var index: Int
		if (key == null) {
			hash = 0
			index = indexOfNull()
		} else {
			hash = key.hashCode()
			index = indexOf(key, hash)
		}
		if (index >= 0) {
			// Convert the entry index to its value slot: entry 3 has its value at array[7].
			index = (index shl 1) + 1
			val old = array[index] as V
			array[index] = value
			return old
		}
		index = index.inv()
		// Grow when full, 0 or fewer entries to 4, 4 to 8, then by half: 8 to 12, 12 to 18.
		if (osize >= hashes.size) {
			// Grow to 4, then 8, then by half of the current size.
			val n = if (osize >= 8) {
				osize + (osize shr 1)
			} else if (osize >= 4) {
				8
			} else {
				4
			}
			hashes = hashes.copyOf(n)
			array = array.copyOf(n shl 1)
			// Any change to size while copying means index no longer points at the right insertion
			// slot.
			if (osize != size) {
				throw ConcurrentModificationException()
			}
		}
		// Shift entries from index one place right to open a slot. Array offsets are doubled
		// because each entry takes two slots. Example: index 2, osize 5 moves hashes[2..5) to
		// [3..6) and array[4..10) to [6..12).
		if (index < osize) {
			(index + 1).apply {
				hashes.copyInto(hashes, this, index, osize)
				array.copyInto(array, this*2, index*2, size*2)
			}
		}
		if (osize != size || index >= hashes.size) {
			throw ConcurrentModificationException()
		}
		hashes[index] = hash
		array[index shl 1] = key
		array[(index shl 1) + 1] = value
		size++
		return null
	}

	/**
	 * Return the value at the given index in the array.
	 *
	 * @param index The desired index, must be between 0 and [size]-1.
	 * @return Returns the value stored at the given index.
	 */
	fun valueAt(index: Int): V {
		return array[(index shl 1) + 1] as V
	}

	/**
	 * Returns `true` if [other] is an ArrayMap or a [Map] that contains the same key/value
	 * pairs as this map.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// Exceptions thrown by the other map's get or containsKey are treated as "not equal"
		// instead of propagating.
		try {
			when (other) {
				is ArrayMap<*, *> -> {
					if (size != other.size) return false
					@Suppress("UNCHECKED_CAST")
					val otherMap = other as ArrayMap<Any?, Any?>
					for (i in 0 until size) {
						val key = keyAt(i)
						val mine = valueAt(i)
						val theirs = otherMap[key]
						// A null value needs the extra containsKey check, because get also returns
						// null when the key is absent.
						if (mine == null) {
							if (theirs != null || !otherMap.containsKey(key)) return false
						} else if (mine != theirs) {
							return false
						}
					}
					return true
				}
				is Map<*, *> -> {
					if (size != other.size) return false
					for (i in 0 until size) {
						val key = keyAt(i)
						val mine = valueAt(i)
						val theirs = other[key]
						if (mine == null) {
							if (theirs != null || !other.containsKey(key)) return false
						} else if (mine != theirs) {
							return false
						}
					}
					return true
				}
			}
		} catch (ignored: NullPointerException) {
			// Ignored.
		} catch (ignored: ClassCastException) {
		}
		return false
	}


	override fun hashCode(): Int {
		val hashes = hashes
		val array = array
		var result = 0
		var i = 0
		var v = 1
		val s = size
		while (i < s) {
			// Each entry adds (key hash xor value hash), with 0 for null, matching the
			// Map.hashCode contract. Summing makes the result independent of entry order.
			result += (array[v]?.hashCode() ?: 0) xor hashes[i]
			i++
			v += 2
		}
		return result
	}

	/**
	 * Composes a string by iterating over the mappings. If this map contains
	 * itself as a key or a value, the string "(this Map)" appears in its place.
	 */
	override fun toString(): String {
		if (isEmpty()) {
			return "{}"
		}
		// Only a capacity hint of about 28 characters per entry; longer output still works.
		val buffer = StringBuilder(size * 28)
		buffer.append('{')
		(0 until size).forEach { i ->
				if (i > 0) buffer.append(", ")
				// Printing the map itself here would recurse into toString without end.
				keyAt(i).apply { if (this !== this@ArrayMap) buffer.append(this) else buffer.append("(this Map)") }
				buffer.append('=')
				valueAt(i).apply { if(this !== this@ArrayMap) buffer.append(this) else buffer.append("(this Map)") }
			}
		buffer.append('}')
		return buffer.toString()
	}
}
