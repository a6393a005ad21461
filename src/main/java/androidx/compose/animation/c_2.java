package androidx.compose.animation;

import androidx.compose.ui.Modifier;

import androidx.compose.animation.core.Transition;

/**
 * Both interface methods, a and b, are forwarded unchanged to the wrapped delegate.
 */
final class c_2 implements s.b_2, s.e_2 {
    private final s.e_2 delegate;

    public c_2(s.e_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public Modifier a(Modifier modifier, i_2 enter, k_2 exit, String label) {
        return delegate.a(modifier, enter, exit, label);
    }

    @Override
    public Transition b() {
        return delegate.b();
    }
}
