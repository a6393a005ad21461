package paywall3;

import V.m_2;
import V.p_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class SubscriptionsStatusLambda1 implements Function2 {
    public static final SubscriptionsStatusLambda1 INSTANCE = new SubscriptionsStatusLambda1();

    public final void render(m_2 $composer, int $changed) {
        // Skips drawing when inputs are unchanged and the composer allows skipping.
        if (($changed & 3) == 2 && $composer.t()) {
            $composer.B();
        } else {
            if (p_2.H()) {
                p_2.Q(-553508657, $changed, -1, "pear.artificialintelligence.presentation.screens.settings.subscriptionsstatus.ComposableSingletons$SubscriptionsStatusScreenKt.lambda-1.<anonymous> (SubscriptionsStatusScreen.kt:119)");
            }

            if (p_2.H()) {
                p_2.P();
            }

        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        this.render((m_2) composer, ((Number) changed).intValue());
        return Unit.a;
    }
}
