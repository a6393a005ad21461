package androidx.compose.animation;

import t.n0_2;

/**
 * This interface adds no members of its own; it only extends n0_2.b_2.
 */
public interface d_2 extends n0_2.b_2 {
}
