/*
 * Builds a modifier that animates a component's size. It clips to bounds and then appends a
 * SizeAnimationModifierElement anchored at the top-start alignment. Method b fills in defaults
 * chosen by mask bits and then delegates to a. Methods c and d expose and test a sentinel size.
 */
package androidx.compose.animation;

import androidx.compose.ui.Modifier;

import b1.r_2;
import androidx.compose.ui.unit.IntSizeKt;

import kotlin.jvm.functions.Function2;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.animation.core.Spring;
import androidx.compose.animation.core.VisibilityThresholdsKt;

/** Modifiers for animating the size of a component. */
public abstract class f_2 {
    /**
     * Sentinel size with Integer.MIN_VALUE packed as both width and height. d returns false only
     * for this exact value.
     */
    private static final long unspecifiedSize = IntSizeKt.IntSize(Integer.MIN_VALUE, Integer.MIN_VALUE);

    public static final Modifier a(
            Modifier modifier, FiniteAnimationSpec animationSpec, Function2 finishedListener) {
        // The clip sits outside the size element in the chain, so drawing is limited to the size
        // that the element lays out.
        return androidx.compose.ui.draw.ClipKt.clipToBounds(modifier)
                .then(
                        new SizeAnimationModifierElement(
                                animationSpec, androidx.compose.ui.Alignment.Companion.getTopStart(), finishedListener));
    }

    public static Modifier b(
            Modifier modifier,
            FiniteAnimationSpec animationSpec,
            Function2 finishedListener,
            int mask,
            Object defaultConstructorMarker) {
        // Each mask bit selects a default: bit 1 builds a medium-low-stiffness spring, and bit 2
        // nulls the listener. For example, mask 3 replaces both arguments, while mask 0 keeps the
        // caller's values.
        if ((mask & 1) != 0) {
            animationSpec = t.j_2.h(0.0F, Spring.StiffnessMediumLow, r_2.b(VisibilityThresholdsKt.getVisibilityThreshold(r_2.b)), 1, null);
        }
        if ((mask & 2) != 0) {
            finishedListener = null;
        }
        return f_2.a(modifier, animationSpec, finishedListener);
    }

    public static final long c() {
        return unspecifiedSize;
    }

    public static final boolean d(long size) {
        return !r_2.e(size, unspecifiedSize);
    }
}
