package androidx.compose.animation;

import androidx.compose.animation.core.Transition;

/**
 * This interface adds no members of its own; it only extends Transition.Segment.
 */
public interface d_2 extends Transition.Segment {
}
