/*
 * Pins a composable's bottom edge to the bottom of the parent.
 */
package paywall2

import androidx.constraintlayout.compose.ConstrainScope

internal object IconConstraints {
    fun constrain(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
