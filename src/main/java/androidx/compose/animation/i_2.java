package androidx.compose.animation;

import s.TransitionData;

/** How content enters: the data of its transition. */
public abstract class i_2 {
    /**
     * Package-private, so only classes in this package can extend it; marker is ignored.
     */
    i_2(Object marker) {
    }

    public abstract TransitionData getData();
}
