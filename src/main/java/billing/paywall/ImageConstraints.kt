package billing.paywall

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// Pins to the sides and bottom of the referenced image with a 3:2 area
internal class ImageConstraints(
    private val photoReference: ConstrainedLayoutReference
) {
    /**
     * Width follows the photo and height is derived from it: 300dp wide gives 200dp tall, drawn
     * from the photo's bottom upward.
     */
    fun ConstrainScope.applyConstraints() {
        start.linkTo(photoReference.start)
        bottom.linkTo(photoReference.bottom)
        end.linkTo(photoReference.end)
        width = Dimension.fillToConstraints
        height = Dimension.ratio("3:2")
    }
}
