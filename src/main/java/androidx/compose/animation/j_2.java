package androidx.compose.animation;

import s.A_2;

final class j_2 extends i_2 {
    private final A_2 spec;

    /**
     * The spec is stored as given, and b() returns that same reference.
     */
    public j_2(A_2 spec) {
        super(null);
        this.spec = spec;
    }

    @Override
    public A_2 b() {
        return this.spec;
    }
}
