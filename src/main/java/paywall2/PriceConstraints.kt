/*
 * Aligns a composable's top and start edges with those of the given reference, so it overlays that
 * reference's top-start corner.
 */
package paywall2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class PriceConstraints(
    private val headRef: ConstrainedLayoutReference
) {
    fun constrain(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(headRef.top)
        constrainAs.start.linkTo(headRef.start)
    }
}
