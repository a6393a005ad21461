package util.map

/** Shared empty arrays and the hash search behind [ArrayMap]. */
internal object MapHelpers {
    /**
     * Having no elements, one instance can back every empty map's hashes.
     */
    @JvmField
    val EMPTY_HASHES = IntArray(0)

    @JvmField
    val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

    /**
     * Binary search over the first [size] sorted [hashes]: the index of [hash], or the inverted
     * insertion point when absent.
     */
    fun binarySearchHashes(hashes: IntArray, size: Int, hash: Int): Int =
        java.util.Arrays.binarySearch(hashes, 0, size, hash)
}
