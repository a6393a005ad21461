/*
 * A media3 Extractor for WebP images. Sniff accepts input only when it begins with the RIFF tag
 * and carries the WEBP tag four bytes later. Init, seek and read are forwarded to a
 * SingleSampleExtractor set to the image/webp type.
 */
package app.webp;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import java.io.EOFException;
import java.io.InterruptedIOException;

public final class WebpExtractor implements Extractor {
    /**
     * Reused for both four-byte tags. It is reset before each peek, so readInt starts from
     * position zero every time.
     */
    private final ParsableByteArray headerBuffer = new ParsableByteArray(4);
    private final SingleSampleExtractor webpReader = new SingleSampleExtractor(-1, -1, "image/webp");

    /**
     * Nothing to free; webpReader owns no resources released here.
     */
    @Override
    public void release() {
    }

    @Override
    public void seek(long position, long timeUs) {
        this.webpReader.seek(position, timeUs);
    }

    @Override
    public boolean sniff(ExtractorInput extractorInput) throws EOFException, InterruptedIOException {
        this.headerBuffer.reset(4);
        // Peeking leaves the read position untouched, so a failed sniff does not consume input.
        // The tags are read as big-endian ints.
        extractorInput.peekFully(this.headerBuffer.getData(), 0, 4);
        // "RIFF"
        if (this.headerBuffer.readInt() != 1380533830) {
            return false;
        }
        // Skips the four bytes between the two tags, which are the RIFF size field and are not
        // checked.
        extractorInput.advancePeekPosition(4);
        this.headerBuffer.reset(4);
        extractorInput.peekFully(this.headerBuffer.getData(), 0, 4);
        // "WEBP"
        return this.headerBuffer.readInt() == 1464156752;
    }

    @Override
    public void init(ExtractorOutput extractorOutput) {
        this.webpReader.init(extractorOutput);
    }

    @Override
    public int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws EOFException,
            InterruptedIOException {
        // All reading goes to webpReader; this class only adds the RIFF/WEBP header check in sniff().
        return this.webpReader.read(extractorInput, positionHolder);
    }
}
