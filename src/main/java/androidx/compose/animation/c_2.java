/*
 * Wraps an AnimatedVisibilityScope so that the same object can also serve as an
 * AnimatedContentScope. It keeps no state of its own beyond the wrapped scope.
 */
package androidx.compose.animation;

import androidx.compose.ui.Modifier;

import androidx.compose.animation.core.Transition;

/**
 * Both interface methods, animateEnterExit and getTransition, are forwarded unchanged to the wrapped delegate.
 */
final class c_2 implements s.AnimatedContentScope, s.AnimatedVisibilityScope {
    /**
     * Set once in the constructor. Both overrides read through it, so a null delegate fails on the
     * first call rather than at construction.
     */
    private final s.AnimatedVisibilityScope delegate;

    public c_2(s.AnimatedVisibilityScope delegate) {
        this.delegate = delegate;
    }

    @Override
    public Modifier animateEnterExit(Modifier modifier, i_2 enter, k_2 exit, String label) {
        return delegate.animateEnterExit(modifier, enter, exit, label);
    }

    @Override
    public Transition getTransition() {
        return delegate.getTransition();
    }
}
