// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a push message.
package com.google.firebase.messaging

class RemoteMessage(
    val from: String?,
    val data: Map<String, String>,
    val notification: Notification? = null,
) {
    /** The shown part of a message; the app reads its title as c() and its body as a(). */
    class Notification(val title: String?, val body: String?) {
        fun c(): String? = title

        fun a(): String? = body

        override fun toString() = "Notification(title=$title, body=$body)"
    }
}
