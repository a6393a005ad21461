package android.support.v4.media.session;

/** Takes a value where a cast to a merged type stood; the value is not used further. */
public final class b_2 {
    private b_2() {}

    /**
     * Does nothing with value; a call has no effect beyond evaluating its argument.
     */
    public static void a(Object value) {
    }
}
