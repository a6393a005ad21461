package util

import android.content.res.Resources

/** Density-independent pixels as the screen's pixels. */
fun dpToPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density
