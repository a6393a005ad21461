package app.webp;

import b2.ParsableByteArray;

import d2.d_2;
import d2.o_2;
import d2.v_2;
import d2.y_2;

import java.io.EOFException;
import java.io.InterruptedIOException;

import s2.ExtractorInput;
import s2.ExtractorOutput;
import s2.Extractor;
import s2.PositionHolder;
import s2.SingleSampleExtractor;

public final class WebpExtractor implements Extractor {
    private final ParsableByteArray headerBuffer = new ParsableByteArray(4);
    private final SingleSampleExtractor webpReader = new SingleSampleExtractor(-1, -1, "image/webp");

    @Override
    public void a() {
    }

    @Override
    public void b(long position, long timeUs) {
        this.webpReader.b(position, timeUs);
    }

    @Override
    public boolean e(ExtractorInput extractorInput) throws d2.a_2.a_3, d_2.a_2, o_2.b_2, d2.q_2, v_2.a_2,
            y_2.a_2, EOFException, InterruptedIOException {
        // Each tag is read into the four-byte buffer and compared as one int against its constant.
        this.headerBuffer.Q(4);
        extractorInput.p(this.headerBuffer.e(), 0, 4);
        // "RIFF"
        if (this.headerBuffer.J() != 1380533830) {
            // Any other first tag rejects the input without reading the second tag.
            return false;
        }
        // The four bytes between the RIFF and WEBP tags hold the RIFF chunk size, which is not
        // checked.
        extractorInput.h(4);
        this.headerBuffer.Q(4);
        extractorInput.p(this.headerBuffer.e(), 0, 4);
        // "WEBP"
        return this.headerBuffer.J() == 1464156752;
    }

    @Override
    public void f(ExtractorOutput extractorOutput) {
        this.webpReader.f(extractorOutput);
    }

    @Override
    public int h(ExtractorInput extractorInput, PositionHolder positionHolder) throws d2.a_2.a_3, d_2.a_2,
            o_2.b_2, d2.q_2, v_2.a_2, y_2.a_2, EOFException, InterruptedIOException {
        // All reading goes to webpReader; this class only adds the RIFF/WEBP header check in e().
        return this.webpReader.h(extractorInput, positionHolder);
    }
}
