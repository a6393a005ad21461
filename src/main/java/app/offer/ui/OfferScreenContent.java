/*
 * Captures every argument of one specialOfferContent call so that the call can be repeated later.
 * Invoking it with a composer and a changed value replays the call with the same stored values.
 * The fields are final and assigned only in the constructor, so each replay sees identical inputs.
 * The object is a plain Function2 and can therefore be handed to anything that calls back with
 * that pair.
 */
package app.offer.ui;

import androidx.compose.runtime.Composer;

/** Immutable parameter bag for the special-offer subscription content composable. */
public final class OfferScreenContent implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier modifier;
    public final kotlin.jvm.functions.Function0 onPrimaryClick;
    public final kotlin.jvm.functions.Function0 onSecondaryClick;
    public final String title;
    public final String subtitle;
    public final String originalPrice;
    public final String discountedPrice;
    public final int remainingMinutes;
    public final String buttonLabel;
    public final float progress;
    public final boolean highlighted;
    /**
     * This field, changedBits2 and defaultBits are forwarded to specialOfferContent unchanged.
     * This object never reads or alters them.
     */
    public final int changedBits;
    public final int changedBits2;
    public final int defaultBits;

    public OfferScreenContent(androidx.compose.ui.Modifier modifier, kotlin.jvm.functions.Function0 onPrimaryClick, kotlin.jvm.functions.Function0 onSecondaryClick, String title, String subtitle, String originalPrice, String discountedPrice, int remainingMinutes, String buttonLabel, float progress, boolean highlighted, int changedBits, int changedBits2, int defaultBits) {
        this.modifier = modifier;
        this.onPrimaryClick = onPrimaryClick;
        this.onSecondaryClick = onSecondaryClick;
        this.title = title;
        this.subtitle = subtitle;
        this.originalPrice = originalPrice;
        this.discountedPrice = discountedPrice;
        this.remainingMinutes = remainingMinutes;
        this.buttonLabel = buttonLabel;
        this.progress = progress;
        this.highlighted = highlighted;
        this.changedBits = changedBits;
        this.changedBits2 = changedBits2;
        this.defaultBits = defaultBits;
    }

    /**
     * Casts its arguments to Composer and Integer. Passing any other types throws a
     * ClassCastException before the content function runs.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return SpecialOfferSubscriptionScreenKt.specialOfferContent(
                modifier,
                onPrimaryClick,
                onSecondaryClick,
                title,
                subtitle,
                originalPrice,
                discountedPrice,
                remainingMinutes,
                buttonLabel,
                progress,
                highlighted,
                changedBits,
                changedBits2,
                defaultBits,
                (Composer) composer,
                (Integer) changed);
    }
}
