/*
 * Pins a composable to the top and both sides of its ConstraintLayout parent at full width,
 * leaving height unset; one shared instance is reused.
 */
package billing.paywall

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal class ParentConstraints {
    fun ConstrainScope.applyConstraints() {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        top.linkTo(parent.top)
        width = Dimension.fillToConstraints
    }

    companion object {
        val instance = ParentConstraints()
    }
}
