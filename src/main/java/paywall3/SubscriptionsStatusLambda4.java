/*
 * Composable body that calls subscriptionStatusContent with fixed sample data. render builds four
 * callbacks that do nothing but return Unit.a. Each callback is obtained between a $composer.S
 * call with its own key and a $composer.I call. The four callbacks are then passed together with a
 * named level, a two-entry extension list, a title, two coupon option states and a continue label.
 */
package paywall3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import Z8.A_2;

import app.ui.model.SubscriptionLevel;

import app.ui.state.CouponsOptionUiState;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

final class SubscriptionsStatusLambda4 implements Function2 {
    public static final SubscriptionsStatusLambda4 INSTANCE = new SubscriptionsStatusLambda4();

    /**
     * These are the no-op bodies behind the four callbacks; the index callback ignores its
     * argument.
     */
    private static final Unit noopFirstCallback() {
        return Unit.a;
    }

    private static final Unit noopSecondCallback() {
        return Unit.a;
    }

    private static final Unit noopThirdCallback() {
        return Unit.a;
    }

    private static final Unit noopIndexCallback(int it) {
        return Unit.a;
    }

    public final void render(Composer $composer, int $changed) {
        // Bit test on $changed: 2 & 3 = 2 can take the B() path when t() returns true, while 0 & 3
        // = 0 always goes to the else branch.
        if (($changed & 3) == 2 && $composer.t()) {
            $composer.B();
        } else {
            if (ComposerKt.H()) {
                ComposerKt.Q(844111448, $changed, -1, "pear.artificialintelligence.presentation.screens.settings.subscriptionsstatus.ComposableSingletons$SubscriptionsStatusScreenKt.lambda-4.<anonymous> (SubscriptionsStatusScreen.kt:242)");
            }

            $composer.S(-571339284);
            Object rememberedFirst = $composer.g();
            Composer.Companion composerCompanion = Composer.a;
            // A new lambda is built and passed to J only when g() returns the same object as
            // composerCompanion.a(); any other value is cast and reused as the callback.
            if (rememberedFirst == composerCompanion.a()) {
                rememberedFirst = (Function0) () -> noopFirstCallback();
                $composer.J(rememberedFirst);
            }

            final Function0 onFirst = (Function0)rememberedFirst;
            $composer.I();
            $composer.S(-571338228);
            Object rememberedSecond = $composer.g();
            if (rememberedSecond == composerCompanion.a()) {
                rememberedSecond = (Function0) () -> noopSecondCallback();
                $composer.J(rememberedSecond);
            }

            final Function0 onSecond = (Function0)rememberedSecond;
            $composer.I();
            $composer.S(-571337140);
            Object rememberedThird = $composer.g();
            if (rememberedThird == composerCompanion.a()) {
                rememberedThird = (Function0) () -> noopThirdCallback();
                $composer.J(rememberedThird);
            }

            final Function0 onThird = (Function0)rememberedThird;
            $composer.I();
            $composer.S(-571335796);
            Object rememberedIndex = $composer.g();
            if (rememberedIndex == composerCompanion.a()) {
                // The boxed argument is cast to int before the no-op call, so a non-Integer
                // argument throws ClassCastException and a null argument throws
                // NullPointerException.
                rememberedIndex = (Function1) it -> noopIndexCallback((int) it);
                $composer.J(rememberedIndex);
            }

            Function1 onIndex = (Function1)rememberedIndex;
            $composer.I();
            // The sample level, pair list and coupon states are not held in the composer, so they
            // are built fresh on every render.
            SubscriptionLevel.Named previewName = new SubscriptionLevel.Named("Preview");
            List previewExtension = CollectionsKt.r(new Pair[]{A_2.a("cost", "29.99$"), A_2.a("renewal", "date")});
            String title = "Preview Premium";
            List couponOptions = CollectionsKt.r(new CouponsOptionUiState[]{new CouponsOptionUiState(6628, 0.859F, 0.135F, 0.212F, CouponsOptionUiState.PluralForm.ONE, "", true, "Morgan"), new CouponsOptionUiState(3616, 0.243F, 0.482F, 0.314F, CouponsOptionUiState.PluralForm.FEW, "Riley", false, "Casey")});
            String previewContinueActionTitle = "Continue";
            // The final int is a fixed value handed straight through along with the composer.
            SubscriptionStatusScreenKt.subscriptionStatusContent(onFirst, onSecond, onThird, onIndex, previewName, previewExtension, title, couponOptions, previewContinueActionTitle, $composer, 102436278);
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
