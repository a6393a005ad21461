package util


/** Density-independent pixels as the screen's pixels. */
fun dpToPx(dp: Int): Float = utils.dpToPx(dp.toFloat())
