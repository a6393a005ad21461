// Stand-in for androidx.core.graphics.TypefaceCompat (AndroidX Core): the platform's weighted Typeface.create.
package androidx.core.graphics

import android.content.Context
import android.graphics.Typeface

object TypefaceCompat {
    @JvmStatic
    fun create(context: Context, family: Typeface?, weight: Int, italic: Boolean): Typeface =
        Typeface.create(family, weight, italic)
}
