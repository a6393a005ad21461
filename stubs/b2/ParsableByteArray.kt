// Stands in for media3's ParsableByteArray (obfuscated as b2): a byte buffer read from the front.
package b2

class ParsableByteArray(limit: Int) {
    private var data = ByteArray(limit)
    private var position = 0

    /** Empties the buffer for [limit] bytes. */
    fun Q(limit: Int) {
        if (data.size < limit) data = ByteArray(limit)
        position = 0
    }

    fun e(): ByteArray = data

    /** Reads a big-endian int. */
    fun J(): Int {
        var value = 0
        repeat(4) { value = (value shl 8) or (data[position++].toInt() and 0xFF) }
        return value
    }
}
