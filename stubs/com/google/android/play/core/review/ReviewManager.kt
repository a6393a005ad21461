// Stand-in for com.google.android.play.core.review (Play In-App Review): no Play Store, so like Play's own fake
// manager a review flow is always available and launching it shows nothing and completes.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class ReviewInfo internal constructor()

class ReviewException(val errorCode: Int) : Exception("Review error $errorCode")

class ReviewManager internal constructor() {
    var launches = 0
        private set

    fun requestReviewFlow(): Task<ReviewInfo> = TaskCompletionSource<ReviewInfo>().apply { setResult(ReviewInfo()) }.task

    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void?> {
        // No dialog is shown here; the real flow may show one.
        launches++
        return TaskCompletionSource<Void?>().apply { setResult(null) }.task
    }
}

object ReviewManagerFactory {
    @JvmStatic
    fun create(context: Context): ReviewManager = ReviewManager()
}
