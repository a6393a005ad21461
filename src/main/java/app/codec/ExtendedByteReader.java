/*
 * Subtype of ByteReader that adds no methods of its own.
 */
package app.codec;

public interface ExtendedByteReader extends ByteReader {}
