package androidx.compose.animation;

import s.TransitionData;

final class l_2 extends k_2 {
    private final TransitionData spec;

    /**
     * The spec is stored as given, and getData() returns that same reference.
     */
    public l_2(TransitionData spec) {
        super(null);
        this.spec = spec;
    }

    @Override
    public TransitionData getData() {
        return this.spec;
    }
}
