// Stands in for media3's extractor interfaces and SingleSampleExtractor (obfuscated as s2).
package s2

import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.IOException
import java.io.InterruptedIOException

/** Reads a container: a() releases, b() seeks, e() sniffs, f() sets the output, h() reads (0 go on, -1 end). */
interface Extractor {
    fun a()

    fun b(position: Long, timeUs: Long)

    @Throws(IOException::class)
    fun e(input: ExtractorInput): Boolean

    fun f(output: ExtractorOutput)

    @Throws(IOException::class)
    fun h(input: ExtractorInput, positionHolder: PositionHolder): Int
}

/** The media read: p() peeks bytes fully, h() skips peeked bytes, read() gives up to length bytes or -1 at the end. */
interface ExtractorInput {
    @Throws(EOFException::class, InterruptedIOException::class)
    fun p(target: ByteArray, offset: Int, length: Int)

    @Throws(EOFException::class, InterruptedIOException::class)
    fun h(length: Int)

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
    private var output: ExtractorOutput? = null
    private val sample = ByteArrayOutputStream()

    fun b(position: Long, timeUs: Long) {
        sample.reset()
    }

    fun f(output: ExtractorOutput) {
        this.output = output
    }

    @Throws(InterruptedIOException::class)
    fun h(input: ExtractorInput, positionHolder: PositionHolder): Int {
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
