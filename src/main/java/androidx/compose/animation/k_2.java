package androidx.compose.animation;

import s.A_2;

/** How content exits: the data of its transition. */
public abstract class k_2 {
    k_2(Object marker) {
    }

    public abstract A_2 b();
}
