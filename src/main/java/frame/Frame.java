package frame;

/** A frame of bytes that the codec readers and writers address by offset. */
public interface Frame {
}
