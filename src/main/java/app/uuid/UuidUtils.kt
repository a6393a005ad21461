/*
 * Supplies the byte and hex helpers behind Uuid: reading big-endian longs, writing lowercase hex
 * into a character buffer, checking hyphens during parsing, and turning random bytes into a
 * version 4 UUID. The file-level suppression lets it use the standard library's internal hex
 * lookup table. Uuid calls these through the companion, and fromRandomBytes calls back into
 * Uuid.fromBytes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.uuid

internal abstract class UuidUtils : Modifier() {

    internal companion object {
        /**
         * Throws IllegalArgumentException naming the index and the character found; fromString
         * checks indices 8, 13, 18 and 23.
         */
        fun assertHyphen(uuidString: String, index: Int) {
            checkHyphen(uuidString, index)
        }

        fun writeHex(value: Long, chars: ByteArray, startIndex: Int, count: Int) {
            chars.writeLongHex(value, startIndex, count)
        }

        fun readLong(byteArray: ByteArray, startIndex: Int): Long {
            return byteArray.readLongBigEndian(startIndex)
        }

        private fun checkHyphen(uuidString: String, index: Int) {
            require(uuidString[index] == '-') {
                "Expected '-' (hyphen) at index $index, but was ${uuidString[index]}"
            }
        }

        // Writes the lowest [count] bytes of [value] as hex digits, filling from the end backwards.
        private fun ByteArray.writeLongHex(value: Long, startIndex: Int, count: Int) {
            var currentValue = value
            // Starts just past the last digit; for startIndex 24 and count 6 this is 36, so the
            // digits fill indices 24 to 35.
            var charPos = startIndex + count * 2
            repeat(count) {
                val byte = currentValue and 0xFF
                // The low 8 bits of the entry go to the later position and the next 8 bits to the
                // earlier one, so each byte is written as two characters, moving right to left.
                kotlin.text.BYTE_TO_LOWER_CASE_HEX_DIGITS[byte.toInt()] .let { hex ->
                    this@writeLongHex[--charPos] = hex.toByte()
                    this@writeLongHex[--charPos] = (hex shr 8).toByte()
                    currentValue = currentValue shr 8
                }
            }
        }

        /**
         * Masking with 0xFF stops negative bytes from sign-extending, so byte -1 contributes 0xFF.
         */
        private fun ByteArray.readLongBigEndian(startIndex: Int): Long =
            (((get(startIndex).toLong() and 0xFFL) shl (7 * 8))
                    or ((get(startIndex + 1).toLong() and 0xFFL) shl (6 * 8))
                    or ((get(startIndex + 2).toLong() and 0xFFL) shl (5 * 8))
                    or ((get(startIndex + 3).toLong() and 0xFFL) shl (4 * 8))
                    or ((get(startIndex + 4).toLong() and 0xFFL) shl (3 * 8))
                    or ((get(startIndex + 5).toLong() and 0xFFL) shl (2 * 8))
                    or ((get(startIndex + 6).toLong() and 0xFFL) shl 8)
                    or (get(startIndex + 7).toLong() and 0xFFL))

        /**
         * Creates a random UUID with the specified [randomBytes] as the source of randomness,
         * and sets the version and variant bits as they should be in a v4 UUID.
         */
        fun fromRandomBytes(randomBytes: ByteArray): Uuid {
            // Version and variant
            randomBytes[6] = ((randomBytes[6].toInt() and 0xF) or 0x40).toByte()
            // Keeps the low six bits and sets the top two to binary 10; for example, 0xFF becomes
            // 0xBF.
            randomBytes[8] = ((randomBytes[8].toInt() and 0x3F) or 0x80).toByte()

            // randomBytes is changed in place and must hold exactly 16 bytes, or fromBytes throws
            // IllegalArgumentException.
            return Uuid.fromBytes(randomBytes)
        }
    }
}
