package b1

import androidx.compose.ui.unit.IntSize

/** Sizes packed in a Long: width in the high 32 bits, height in the low. */
object r_2 {
    @JvmField
    val b = IntSize.Companion

    /** The packed size as an [IntSize] object. */
    @JvmStatic
    fun b(packed: Long): Any = IntSize((packed shr 32).toInt(), packed.toInt())

    /** Whether two packed sizes are the same size. */
    @JvmStatic
    fun e(first: Long, second: Long): Boolean = first == second
}
