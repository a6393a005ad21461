/*
 * Composable body shared through INSTANCE and wrapped by SubscriptionsStatusSingletons. invoke
 * unboxes the Function2 arguments, calls render and returns Unit.a. render makes no calls of its
 * own between the guarded ComposerKt.Q and ComposerKt.P calls.
 */
package paywall3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class SubscriptionsStatusLambda1 implements Function2 {
    public static final SubscriptionsStatusLambda1 INSTANCE = new SubscriptionsStatusLambda1();

    public final void render(Composer $composer, int $changed) {
        // The low two bits of $changed are tested. For 6, 6 & 3 is 2, so t() is consulted; for 1
        // the else branch runs directly.
        if (($changed & 3) == 2 && $composer.t()) {
            $composer.B();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.Q(-553508657, $changed, -1, "pear.artificialintelligence.presentation.screens.settings.subscriptionsstatus.ComposableSingletons$SubscriptionsStatusScreenKt.lambda-1.<anonymous> (SubscriptionsStatusScreen.kt:119)");
            }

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
