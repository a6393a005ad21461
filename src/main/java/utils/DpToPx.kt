package utils

import android.content.res.Resources

/** Density-independent pixels as the screen's pixels. */
fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
