/*
 * Anchors a composable to the top of the parent and sizes its width to the distance between the
 * parent's start and end edges.
 */
package paywall2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object TitleConstraints {
    fun constrain(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.top.linkTo(constrainAs.parent.top)
        // The width ignores the content's measured size and follows the two horizontal links
        // instead.
        constrainAs.width = Dimension.fillToConstraints
    }
}
