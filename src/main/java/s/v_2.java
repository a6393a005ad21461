package s;

import androidx.compose.animation.core.FiniteAnimationSpec;

/** How animated content changes size: whether it clips, and the spec between two sizes. */
public interface v_2 {
    boolean a();

    FiniteAnimationSpec b(long initialSize, long targetSize);
}
