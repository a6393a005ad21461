package net.lorralin

/**
 * HTTP/2 settings: a value per id plus a bitfield of which ids are set.
 */
class Settings {
    /** Bitfield of which ids have values.  */
    private var set = 0

    /** Setting values, indexed by id.  */
    private val values = IntArray(COUNT )

    /** Returns the header table size, or -1 if unset.  */
    fun getHeaderTableSize(): Int {
        // Checks the set bit rather than the stored value, since an unset slot still holds 0.
        return if (set and (1 shl HEADER_TABLE_SIZE) != 0) values[HEADER_TABLE_SIZE] else -1
    }

    /**
     * Copies only ids set in other; ids set here but unset in other keep their current values.
     */
    fun merge(other: Settings) {
        for (i in 0 until COUNT ) {
            if (!other.isSet(i)) continue
            set(i, other.get(i))
        }
    }

    /** Sets `value` at `id`; ids out of range are ignored.  */
    fun set(id: Int, value: Int): Settings {
        // The range check keeps the shift below COUNT, so the bit always fits the Int and the
        // index fits values.
        if (id < 0 || id >= values.size) return this
        set = set or (1 shl id)
        values[id] = value
        return this
    }

    fun size(): Int {
        // Counts set ids, not values; e.g. ids 1 and 5 set gives 2.
        return Integer.bitCount(set)
    }

    operator fun get(id: Int): Int {
        // Ignores the set bit: an unset id returns 0 and an id outside 0 until COUNT throws.
        return values[id]
    }

    fun isSet(id: Int): Boolean {
        val bit = 1 shl id
        return set and bit != 0
    }

    fun getMaxFrameSize(defaultValue: Int): Int {
        return if (set and (1 shl MAX_FRAME_SIZE) != 0) values[MAX_FRAME_SIZE] else defaultValue
    }

    /**
     * Unset means no limit, reported as Int.MAX_VALUE.
     */
    val maxConcurrentStreams: Int
        get() = if (set and (1 shl MAX_CONCURRENT_STREAMS) != 0) values[MAX_CONCURRENT_STREAMS] else Int.MAX_VALUE

    /**
     * Falls back to 65535 when the peer has not sent a value.
     */
    val initialWindowSize: Int
        get() = if (set and (1 shl INITIAL_WINDOW_SIZE) != 0) values[INITIAL_WINDOW_SIZE] else DEFAULT_INITIAL_WINDOW_SIZE

    companion object {
        private const val MAX_CONCURRENT_STREAMS: Int = 4
        private const val INITIAL_WINDOW_SIZE: Int = 7

        /** Initial window size returned when none is set.  */
        private const val DEFAULT_INITIAL_WINDOW_SIZE: Int = 65535

        /** Size of the bitfield and count of settings ids.  */
        private const val COUNT: Int = 10
        private const val HEADER_TABLE_SIZE: Int = 1
        private const val MAX_FRAME_SIZE: Int = 5
    }
}
