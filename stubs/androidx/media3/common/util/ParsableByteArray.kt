// Stands in for media3's ParsableByteArray: a byte buffer read from the front.
package androidx.media3.common.util

class ParsableByteArray(limit: Int) {
    private var data = ByteArray(limit)
    private var position = 0

    /** Empties the buffer for [limit] bytes. */
    fun reset(limit: Int) {
        if (data.size < limit) data = ByteArray(limit)
        position = 0
    }

    fun getData(): ByteArray = data

    /** Reads a big-endian int. */
    fun readInt(): Int {
        var value = 0
        repeat(4) { value = (value shl 8) or (data[position++].toInt() and 0xFF) }
        return value
    }
}
