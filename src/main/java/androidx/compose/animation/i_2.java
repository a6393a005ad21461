package androidx.compose.animation;

import s.A_2;

/** How content enters: the data of its transition. */
public abstract class i_2 {
    i_2(Object marker) {
    }

    public abstract A_2 b();
}
