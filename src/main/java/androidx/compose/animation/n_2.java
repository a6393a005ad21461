package androidx.compose.animation;

import b1.r_2;

import kotlin.jvm.functions.Function2;

import s.SizeTransform;

import androidx.compose.animation.core.FiniteAnimationSpec;

final class n_2 implements SizeTransform {
    private final boolean enabled;
    private final Function2 specFactory;

    public n_2(boolean enabled, Function2 specFactory) {
        this.enabled = enabled;
        this.specFactory = specFactory;
    }

    @Override
    public boolean getClip() {
        return enabled;
    }

    @Override
    public FiniteAnimationSpec createAnimationSpec(long initialSize, long targetSize) {
        // Both sizes pass through r_2.b first. If the factory returns anything other than a FiniteAnimationSpec,
        // the cast fails.
        return (FiniteAnimationSpec) specFactory.invoke(r_2.b(initialSize), r_2.b(targetSize));
    }
}
