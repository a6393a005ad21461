package androidx.compose.animation;

import s.TransitionData;

final class j_2 extends i_2 {
    private final TransitionData spec;

    /**
     * The spec is stored as given, and getData() returns that same reference.
     */
    public j_2(TransitionData spec) {
        super(null);
        this.spec = spec;
    }

    @Override
    public TransitionData getData() {
        return this.spec;
    }
}
