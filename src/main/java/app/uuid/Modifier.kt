package app.uuid

import java.security.SecureRandom

/** Platform part of [Uuid]: random generation and hex parsing. */
internal abstract class Modifier {
    companion object {
        /**
         * One SecureRandom instance is shared by every generated id.
         */
        private val random = SecureRandom()

        /**
         * Each call fills a fresh 16-byte array (128 random bits) and hands it to
         * UuidUtils.fromRandomBytes.
         */
        fun generateRandomUuid(): Uuid = UuidUtils.fromRandomBytes(ByteArray(16).also { random.nextBytes(it) })
    }
}

/** Parses the hex digits between [startIndex] and [endIndex] (exclusive) as a Long. */
@OptIn(ExperimentalStdlibApi::class)
internal fun String.hexToLong(startIndex: Int, endIndex: Int): Long = substring(startIndex, endIndex).hexToLong()
