/*
 * Places a composable at the parent's start edge with its bottom edge resting on the top of the
 * given reference.
 */
package paywall2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class CaptionConstraints(
    private val featuresRef: ConstrainedLayoutReference
) {
    fun constrain(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.bottom.linkTo(featuresRef.top)
    }
}
