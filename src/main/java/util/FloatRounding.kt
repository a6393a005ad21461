package util

import kotlin.math.roundToInt

/**
 * Ties round up, so -4.5 gives -4. NaN throws IllegalArgumentException.
 */
object FloatRounding {
    /** To the nearest whole number: 4.5 gives 5, 4.4 gives 4. */
    fun round(value: Float): Int = value.roundToInt()
}
