/*
 * A single shared body with no bytes. The constructor is private, INSTANCE is the only object, and
 * getContentLength reports zero boxed as a Long.
 */
package net.velsania;

public final class EmptyContent extends io.ktor.http.content.OutgoingContent.NoContent {

    private static final long contentLength;
    public static final EmptyContent INSTANCE;

    static {
        EmptyContent instance = new EmptyContent();
        INSTANCE = instance;
        contentLength = 0L;
    }

    private EmptyContent() {
    }

    @Override
    public Long getContentLength() {
        return contentLength;
    }

    @Override
    public boolean equals(Object other) {
        // Any EmptyContent counts as equal, and the fixed hashCode below keeps equal objects
        // hashing alike.
        if (this == other) {
            return true;
        } else {
            return other instanceof EmptyContent;
        }
    }

    @Override
    public int hashCode() {
        return 1450860306;
    }

    @Override
    public String toString() {
        return "EmptyContent";
    }
}
