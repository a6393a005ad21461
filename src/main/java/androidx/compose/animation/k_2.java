package androidx.compose.animation;

import s.TransitionData;

/** How content exits: the data of its transition. */
public abstract class k_2 {
    /**
     * Package-private, so only classes in this package can extend it; marker is ignored.
     */
    k_2(Object marker) {
    }

    public abstract TransitionData getData();
}
