package s;

import androidx.compose.animation.core.Transition;
import androidx.compose.ui.Modifier;

/** Scope of content that animates in and out: its transition, and a modifier for children. */
public interface AnimatedVisibilityScope {
    /**
     * Wraps [modifier] so the child animates in and out with this scope's transition.
     */
    Modifier animateEnterExit(Modifier modifier, androidx.compose.animation.i_2 enter, androidx.compose.animation.k_2 exit, String label);

    Transition getTransition();
}
