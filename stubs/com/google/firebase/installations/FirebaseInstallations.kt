// Stand-in for com.google.firebase.installations.FirebaseInstallations (Firebase Installations): no server; the
// installation is only counted as deleted.
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseInstallations private constructor() {
    var deletions = 0
        private set

    @Synchronized
    fun delete(): Task<Void?> {
        // This delete never fails, unlike the real one.
        deletions++
        return TaskCompletionSource<Void?>().apply { setResult(null) }.task
    }

    companion object {
        private val instance = FirebaseInstallations()

        @JvmStatic
        fun getInstance(): FirebaseInstallations = instance
    }
}
