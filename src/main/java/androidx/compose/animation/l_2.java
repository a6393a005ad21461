package androidx.compose.animation;

import s.A_2;

final class l_2 extends k_2 {
    private final A_2 spec;

    /**
     * The spec is stored as given, and b() returns that same reference.
     */
    public l_2(A_2 spec) {
        super(null);
        this.spec = spec;
    }

    @Override
    public A_2 b() {
        return this.spec;
    }
}
