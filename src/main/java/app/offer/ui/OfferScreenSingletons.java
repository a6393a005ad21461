/*
 * Holds two composable lambdas that are created once in the static initializer and kept in static
 * fields. The header lambda draws the offer icon. The preview lambda renders the subscription
 * content with fixed sample texts, prices and progress, and with no-op click handlers. In each
 * lambda, invoke unboxes the changed flags and calls render. Render either takes the composer's
 * skip path or runs the body between paired trace calls that are guarded by ComposerKt.H(). The
 * integer key passed when each lambda is wrapped is the same key that its render passes to
 * ComposerKt.Q.
 */
package app.offer.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.material.IconKt;

import J0.PainterResources_androidKt;

import pear.artificialintelligence.R;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.ui.graphics.Color;

import kotlin.time.DurationUnit;

// Compose lambda singletons for SpecialOfferSubscriptionScreen.kt.
public final class OfferScreenSingletons {
    public static final OfferScreenSingletons INSTANCE = new OfferScreenSingletons();

    public final Function2 getOfferHeaderLambda() {
        return offerHeaderLambda;
    }
    /**
     * This field is public, static and non-final; the static block assigns it, and the getter
     * returns whatever it currently holds.
     */
    public static Function2 offerHeaderLambda;

    public static Function2 offerPreviewLambda;

    static {
        // The key -204035482 must stay identical to the one used in OfferHeaderLambda.render.
        offerHeaderLambda = ComposableLambdaKt.c(-204035482, false, OfferHeaderLambda.INSTANCE);

        offerPreviewLambda = ComposableLambdaKt.c(1615903988, false, OfferPreviewLambda.INSTANCE);
    }

    static final class OfferHeaderLambda implements Function2 {
        public static final OfferHeaderLambda INSTANCE = new OfferHeaderLambda();

        public final void render(Composer composer, int changed) {
            // The skip path is taken only when the low two bits of changed equal 2 and
            // composer.t() returns true. For example, changed 6 gives 6 & 3 = 2 and may skip,
            // while changed 0 always renders.
            if ((changed & 3) == 2 && composer.t()) {
                composer.B();
            } else {
                // ComposerKt.Q here and ComposerKt.P below are each guarded by the same H() check,
                // so a start call is not left without its matching end call.
                if (ComposerKt.H()) {
                    ComposerKt.Q(
                            -204035482,
                            changed,
                            -1,
                            "pear.artificialintelligence.presentation.screens.offer.ComposableSingletons"
                                    + "$SpecialOfferSubscriptionScreenKt.lambda-1.<anonymous> "
                                    + "(SpecialOfferSubscriptionScreen.kt:113)");
                }
                // Icon from R.drawable.offerIcon with an empty description, a null modifier and
                // the Color.Companion.e() tint. The trailing 3120 and 4 are flag values passed
                // through as given.
                IconKt.a(
                        PainterResources_androidKt.c(R.drawable.offerIcon, composer, 0),
                        "",
                        null,
                        Color.Companion.e(),
                        composer,
                        3120,
                        4);
                if (ComposerKt.H()) {
                    ComposerKt.P();
                }
            }
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            // Unboxes changed through Number, so any boxed numeric type is accepted. The method
            // always returns Unit.
            render((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }

    static final class OfferPreviewLambda implements Function2 {
        public static final OfferPreviewLambda INSTANCE = new OfferPreviewLambda();

        public final void render(Composer composer, int changed) {
            if ((changed & 3) == 2 && composer.t()) {
                composer.B();
            } else {
                if (ComposerKt.H()) {
                    ComposerKt.Q(
                            1615903988,
                            changed,
                            -1,
                            "pear.artificialintelligence.presentation.screens.offer.ComposableSingletons"
                                    + "$SpecialOfferSubscriptionScreenKt.lambda-2.<anonymous> "
                                    + "(SpecialOfferSubscriptionScreen.kt:266)");
                }
                Modifier.Companion companion = Modifier.Companion;

                Object primaryClick;
                // A new no-op lambda is created and handed to composer.J only when composer.g()
                // returns Composer.Companion.a(). Otherwise, the value from g() becomes the
                // handler, and the cast below fails if that value is not a Function0.
                composer.S(-1970409417);
                if ((primaryClick = composer.g()) == Composer.Companion.a()) {
                    Function0<Unit> noOpClick = () -> Unit.INSTANCE;
                    composer.J(primaryClick = noOpClick);
                }
                Function0<Unit> onPrimaryClick = (Function0) primaryClick;
                composer.I();

                Object dismiss;
                // Same pattern as the primary click, under a separate group key so that each
                // handler is kept apart.
                composer.S(-1970408361);
                if ((dismiss = composer.g()) == Composer.Companion.a()) {
                    Function0<Unit> noOpDismiss = () -> Unit.INSTANCE;
                    composer.J(dismiss = noOpDismiss);
                }
                Function0<Unit> onSecondaryClick = (Function0) dismiss;
                composer.I();

                kotlin.time.Duration.Companion durationCompanion = kotlin.time.Duration.Companion;
                // Sample arguments: two texts, two prices, a value derived from six minutes, the
                // label "Collect", half progress and no highlight. The last three integers are
                // flag values forwarded unchanged.
                SpecialOfferSubscriptionScreenKt.specialOfferSubscriptionContent(
                        companion,
                        onPrimaryClick,
                        onSecondaryClick,
                        "A GIFT FOR YOU \uD83D\uDC8B",
                        "Preview subtitle",
                        "29.99",
                        "14.99",
                        (int) kotlin.time.Duration.B(kotlin.time.DurationKt.s(6, DurationUnit.MINUTES)),
                        "Collect",
                        0.5F,
                        false,
                        composer,
                        907767222,
                        6,
                        0);
                if (ComposerKt.H()) {
                    ComposerKt.P();
                }
            }
        }

        @Override
        public Object invoke(Object composer, Object changed) {
            // Same unboxing as the header lambda, returning Unit after render.
            render((Composer) composer, ((Number) changed).intValue());
            return Unit.INSTANCE;
        }
    }
}
