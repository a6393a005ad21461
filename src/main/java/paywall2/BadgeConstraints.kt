/*
 * Pins a composable to the parent's start edge and rests its bottom edge on the top of the given
 * reference.
 */
package paywall2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BadgeConstraints(
    private val productsRef: ConstrainedLayoutReference
) {
    fun constrain(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.bottom.linkTo(productsRef.top)
    }
}
