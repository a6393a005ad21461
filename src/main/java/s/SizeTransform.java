package s;

import androidx.compose.animation.core.FiniteAnimationSpec;

/** How animated content changes size: whether it clips, and the spec between two sizes. */
public interface SizeTransform {
    /**
     * When true, content is clipped to the size while it animates.
     */
    boolean getClip();

    FiniteAnimationSpec createAnimationSpec(long initialSize, long targetSize);
}
