package billing.paywall

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// Pins to the sides and bottom of the referenced image with a 3:2 area
internal class ImageOverlayConstraints(
    private val photoReference: ConstrainedLayoutReference
) {
    /**
     * Same bounds as the blurred image, so the dimmed box sits exactly over it: a 360dp wide photo
     * gives a 240dp tall box along its bottom edge.
     */
    fun ConstrainScope.applyConstraints() {
        start.linkTo(photoReference.start)
        bottom.linkTo(photoReference.bottom)
        end.linkTo(photoReference.end)
        width = Dimension.fillToConstraints
        height = Dimension.ratio("3:2")
    }
}
