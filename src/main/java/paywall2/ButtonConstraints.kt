/*
 * Stretches a composable across the parent's full width and fills the vertical span between a
 * horizontal guideline and the bottom edge of the referenced composable.
 */
package paywall2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension

internal class ButtonConstraints(
    private val guideline: ConstraintLayoutBaseScope.HorizontalAnchor,
    private val headRef: ConstrainedLayoutReference
) {
    fun constrain(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(guideline)
        constrainAs.bottom.linkTo(headRef.bottom)
        constrainAs.width = Dimension.matchParent
        // With fillToConstraints, the height comes from the top and bottom links above rather than
        // from the content.
        constrainAs.height = Dimension.fillToConstraints
    }
}
