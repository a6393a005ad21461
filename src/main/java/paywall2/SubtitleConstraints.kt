/*
 * Anchors a composable to the parent's top edge and stretches its width between the parent's start
 * and end edges.
 */
package paywall2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object SubtitleConstraints {
    fun constrain(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.top.linkTo(constrainAs.parent.top)
        // fillToConstraints makes the width exactly the span between the start and end links.
        constrainAs.width = Dimension.fillToConstraints
    }
}
