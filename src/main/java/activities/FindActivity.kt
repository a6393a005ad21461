package activities

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The Activity a context belongs to, unwrapping context wrappers; null when there is none. */
tailrec fun findActivity(context: Context): Activity? = when (context) {
    is Activity -> context
    is ContextWrapper -> findActivity(context.baseContext)
    else -> null
}
