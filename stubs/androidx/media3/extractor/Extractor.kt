// Stands in for media3's extractor interfaces and SingleSampleExtractor.
package androidx.media3.extractor

import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.IOException
import java.io.InterruptedIOException

/** Reads a container: read() gives 0 to go on, -1 at the end. */
interface Extractor {
    fun release()

    fun seek(position: Long, timeUs: Long)

    @Throws(IOException::class)
    fun sniff(input: ExtractorInput): Boolean

    fun init(output: ExtractorOutput)

    @Throws(IOException::class)
    fun read(input: ExtractorInput, positionHolder: PositionHolder): Int
}

/** The media read: read() gives up to length bytes or -1 at the end. */
interface ExtractorInput {
    @Throws(EOFException::class, InterruptedIOException::class)
    fun peekFully(target: ByteArray, offset: Int, length: Int)

    @Throws(EOFException::class, InterruptedIOException::class)
    fun advancePeekPosition(length: Int)

    @Throws(InterruptedIOException::class)
    fun read(target: ByteArray, offset: Int, length: Int): Int
}

/** Where an extractor hands what it read. */
fun interface ExtractorOutput {
    fun sample(mimeType: String, data: ByteArray)
}

/** Where an extractor asks reading to go on from. */
class PositionHolder {
    var position: Long = 0
}

/** Reads the whole input as one sample of [mimeType]; the extractor using it does the sniffing. */
class SingleSampleExtractor(
    private val fileSignature: Int,
    private val fileSignatureLength: Int,
    private val mimeType: String,
) {
    /**
     * The file signature is never checked here; media3's SingleSampleExtractor matches it in
     * sniff().
     */
    private var output: ExtractorOutput? = null
    private val sample = ByteArrayOutputStream()

    fun seek(position: Long, timeUs: Long) {
        sample.reset()
    }

    fun init(output: ExtractorOutput) {
        this.output = output
    }

    @Throws(InterruptedIOException::class)
    fun read(input: ExtractorInput, positionHolder: PositionHolder): Int {
        val chunk = ByteArray(4096)
        val read = input.read(chunk, 0, chunk.size)
        if (read != -1) {
            sample.write(chunk, 0, read)
            return 0
        }
        output?.sample(mimeType, sample.toByteArray())
        sample.reset()
        return -1
    }
}
