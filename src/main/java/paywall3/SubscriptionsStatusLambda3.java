/*
 * Composable body shared through INSTANCE. invoke unboxes the Function2 arguments and calls
 * render, which makes one a0_2.b call between the guarded ComposerKt.Q and ComposerKt.P calls,
 * passing the composer and the fixed values 48 and 12.
 */
package paywall3;

import O.a0_2;

import Q.b_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class SubscriptionsStatusLambda3 implements Function2 {
    public static final SubscriptionsStatusLambda3 INSTANCE = new SubscriptionsStatusLambda3();

    public final void render(Composer $composer, int $changed) {
        // B() replaces the body only when $changed & 3 equals 2 and t() returns true. For example,
        // 10 & 3 = 2, so t() is consulted; 9 & 3 = 1, so the body runs.
        if (($changed & 3) == 2 && $composer.t()) {
            $composer.B();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.Q(-565277426, $changed, -1, "pear.artificialintelligence.presentation.screens.settings.subscriptionsstatus.ComposableSingletons$SubscriptionsStatusScreenKt.lambda-3.<anonymous> (SubscriptionsStatusScreen.kt:230)");
            }

            a0_2.b(b_2.a(P.a_2.a_3.a), null, null, 0L, $composer, 48, 12);
            if (ComposerKt.H()) {
                ComposerKt.P();
            }

        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        this.render((Composer) composer, ((Number) changed).intValue());
        return Unit.a;
    }
}
