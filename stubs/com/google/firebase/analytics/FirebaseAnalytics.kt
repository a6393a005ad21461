// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics): no server; keeps the user id it is given.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {
    /**
     * FirebaseAnalytics itself has no userId getter.
     */
    var userId: String? = null
        private set

    fun setUserId(id: String?) {
        userId = id
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
