/*
 * Places a composable so its bottom edge meets the top of the given reference, with no horizontal
 * link.
 */
package paywall2

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class LabelConstraints(
    private val buttonRef: ConstrainedLayoutReference
) {
    fun constrain(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(buttonRef.top)
    }
}
