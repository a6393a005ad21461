// Stand-in for androidx.activity.result.contract.ActivityResultContract (AndroidX Activity).
package androidx.activity.result.contract

import android.content.Context
import android.content.Intent

/** Turns an input into the Intent to start, and the Activity's result back into an output. */
abstract class ActivityResultContract<I, O> {
    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
