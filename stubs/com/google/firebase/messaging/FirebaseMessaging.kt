// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): no server; the
// registration token is made on this device once.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * Fixed for the process here; FCM tokens can rotate.
     */
    private val tokenValue by lazy { UUID.randomUUID().toString().replace("-", "") }

    val token: Task<String>
        get() = TaskCompletionSource<String>().apply { setResult(tokenValue) }.task

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
