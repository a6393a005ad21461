/*
 * Writes one, two, three or four given bytes into a Frame at an offset, through writeSingle,
 * writePair, writeTriple and writeQuad.
 */
package app.codec;

import frame.Frame;

public interface PairWriter {
    void writePair(Frame target, int offset, byte first, byte second);
    void writeTriple(Frame target, int offset, byte first, byte second, byte third);
    void writeQuad(Frame target, int offset, byte first, byte second, byte third, byte fourth);
    void writeSingle(Frame target, int offset, byte value);
}
