/*
 * Reads a single byte from a Frame at a given offset.
 */
package app.codec;

import frame.Frame;

public interface ByteReader {
    byte readByte(Frame target, int offset);
}
