package t

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring

/** Spring specs, with defaults picked by mask bits as in a call that leaves arguments out. */
object j_2 {
    /** Mask bit 1 takes the default damping ratio, bit 2 the default stiffness, bit 4 no threshold. */
    @JvmStatic
    fun h(dampingRatio: Float, stiffness: Float, visibilityThreshold: Any?, mask: Int, marker: Any?): SpringSpec<Any?> =
        spring(
            if (mask and 1 != 0) Spring.DampingRatioNoBouncy else dampingRatio,
            if (mask and 2 != 0) Spring.StiffnessMedium else stiffness,
            if (mask and 4 != 0) null else visibilityThreshold,
        )
}
