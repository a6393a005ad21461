package app.uuid

import java.io.Serializable

internal class Uuid(
    private val mostSignificantBits: Long,
    private val leastSignificantBits: Long,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Uuid) return false
        return mostSignificantBits == other.mostSignificantBits &&
            leastSignificantBits == other.leastSignificantBits
    }

    override fun hashCode(): Int {
        // Folds 128 bits into 32; equal values give equal hashes because equals compares both
        // halves.
        val hilo = mostSignificantBits xor leastSignificantBits
        return ((hilo shr 32).toInt() xor hilo.toInt())
    }

    /**
     * Returns a string representation of this [Uuid] in the standard string format.
     */
    override fun toString(): String {
        // 36 chars are 32 hex digits plus hyphens at 8, 13, 18 and 23, in the 8-4-4-4-12 layout.
        val chars = ByteArray(36)

        // Each field is written from its end backwards; writeHex takes only the lowest count
        // bytes, so higher bits need no masking.
        UuidUtils.writeHex(leastSignificantBits, chars, 24, 6)
        chars[23] = '-'.code.toByte()
        // ushr 48 brings the top 2 bytes of the low half down for chars 19..22.
        UuidUtils.writeHex(leastSignificantBits ushr 48, chars, 19, 2)
        chars[18] = '-'.code.toByte()
        UuidUtils.writeHex(mostSignificantBits, chars, 14, 2)
        chars[13] = '-'.code.toByte()
        UuidUtils.writeHex(mostSignificantBits ushr 16, chars, 9, 2)
        chars[8] = '-'.code.toByte()
        UuidUtils.writeHex(mostSignificantBits ushr 32, chars, 0, 4)

        return chars.decodeToString()
    }

    companion object {
        /**
         * A [Uuid] where all bits are set to zero.
         */
        val NIL: Uuid = Uuid(0L, 0L)

        private val COMPARATOR = Comparator<Uuid> { a, b -> compare(a, b) }

        /**
         * Creates a random [Uuid].
         */
        fun randomUUID(): Uuid = Modifier.generateRandomUuid()

        /**
         * Creates a [Uuid] from a [byteArray] that represents it.
         *
         * @throws IllegalArgumentException if [byteArray] has a size other than 16.
         */
        fun fromBytes(byteArray: ByteArray): Uuid {
            require(byteArray.size == 16) { "Expected exactly 16 bytes" }
            return fromLongs(
                UuidUtils.readLong(byteArray, startIndex = 0),
                UuidUtils.readLong(byteArray, startIndex = byteArray.size / 2)
            )
        }

        /**
         * Creates a [Uuid] from the specified 128-bit [mostSignificantBits] and [leastSignificantBits].
         */
        fun fromLongs(mostSignificantBits: Long, leastSignificantBits: Long): Uuid =
            if (mostSignificantBits == 0L && leastSignificantBits == 0L) NIL
            else Uuid(mostSignificantBits, leastSignificantBits)

        /**
         * Creates a [Uuid] from a [uuidString] that has the standard uuid format with hyphens in the standard locations,
         * or throws an [IllegalArgumentException] otherwise.
         * The format is `8HEX-4HEX-4HEX-4HEX-12HEX` with `H` any hexadecimal digit.
         */
        @OptIn(ExperimentalStdlibApi::class)
        fun fromString(uuidString: String): Uuid {
            // Length is checked first so the hyphen index lookups below cannot go out of range.
            require(uuidString.length == 36) { "Expected a 36-char string in the standard uuid format." }

            // End indices are exclusive, so 0..8 covers the first 8 digits.
            val part1 = uuidString.hexToLong(0, 8)
            UuidUtils.assertHyphen(uuidString, 8)
            val part2 = uuidString.hexToLong(9, 13)
            UuidUtils.assertHyphen(uuidString, 13)
            val part3 = uuidString.hexToLong(14, 18)
            UuidUtils.assertHyphen(uuidString, 18)
            val part4 = uuidString.hexToLong(19, 23)
            UuidUtils.assertHyphen(uuidString, 23)
            val part5 = uuidString.hexToLong(24, 36)

            // For "12345678-9abc-def0-...", part1 shl 32, part2 shl 16 and part3 give
            // 0x123456789abcdef0.
            return fromLongs(
                part1 shl 32 or (part2 shl 16) or part3,
                part4 shl 48 or part5
            )
        }

        /**
         * Compares two [Uuid]s as unsigned 128-bit values.
         */
        private fun compare(a: Uuid, b: Uuid): Int {
            // Unsigned, so 0x8000000000000000 sorts after 0x7FFFFFFFFFFFFFFF; a signed compare
            // would put it first.
            if (a.mostSignificantBits != b.mostSignificantBits)
                return a.mostSignificantBits.toULong().compareTo(b.mostSignificantBits.toULong())
            else
                return a.leastSignificantBits.toULong().compareTo(b.leastSignificantBits.toULong())
        }

    }
}
