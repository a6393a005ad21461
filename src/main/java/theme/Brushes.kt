/*
 * Holds four theme brushes behind read-only properties, and button and progress alias the primary
 * brush. Value-based equals and hashCode let instances with equal brushes count as the same theme
 * value, and @Immutable tells Compose that these values do not change after construction.
 */
package theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Brush

@Immutable
class Brushes(
    primary: Brush,
    background: Brush,
    featurePremiumLock: Brush,
    secondary: Brush
) {

    private val primaryBrush: Brush = primary
    private val backgroundBrush: Brush = background
    private val featurePremiumLockBrush: Brush = featurePremiumLock
    private val secondaryBrush: Brush = secondary

    val primary: Brush
        get() = primaryBrush

    val background: Brush
        get() = backgroundBrush

    val featurePremiumLock: Brush
        get() = featurePremiumLockBrush

    val secondary: Brush
        get() = secondaryBrush

    /** The gradient of buttons and progress bars: the primary one. */
    val button: Brush
        get() = primaryBrush
    /**
     * Returns the same brush as button, so swapping the primary brush changes both.
     */
    val progress: Brush
        get() = primaryBrush

    /**
     * Equality compares the four brushes, so equal-valued instances count as the same theme
     * value.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is Brushes
            && primaryBrush == other.primaryBrush
            && backgroundBrush == other.backgroundBrush
            && featurePremiumLockBrush == other.featurePremiumLockBrush
            && secondaryBrush == other.secondaryBrush)

    /**
     * Combines the same four brushes as equals, with a multiplier of 31, so equal instances hash
     * equally. The aliases add nothing because they reuse primary.
     */
    override fun hashCode(): Int {
        var result = primaryBrush.hashCode()

        result = 31 * result + backgroundBrush.hashCode()
        result = 31 * result + featurePremiumLockBrush.hashCode()
        result = 31 * result + secondaryBrush.hashCode()

        return result
    }

    /**
     * Lists only the four constructor brushes and leaves out the button and progress aliases.
     */
    override fun toString(): String =
        "Brushes(primary=$primaryBrush, background=$backgroundBrush, featurePremiumLock=$featurePremiumLockBrush, secondary=$secondaryBrush)"
}
