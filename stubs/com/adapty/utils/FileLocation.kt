// Stand-in for com.adapty.utils.FileLocation (Adapty SDK): where the fallback paywalls file is.
package com.adapty.utils

import android.content.Context
import java.io.InputStream

class FileLocation private constructor(private val open: () -> InputStream) {
    fun openStream(): InputStream = open()

    companion object {
        /** A raw resource of the app. */
        @JvmStatic
        fun fromResId(context: Context, resId: Int): FileLocation {
            val resources = context.applicationContext.resources
            return FileLocation { resources.openRawResource(resId) }
        }
    }
}
