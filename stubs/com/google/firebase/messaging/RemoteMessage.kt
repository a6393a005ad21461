// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a push message.
package com.google.firebase.messaging

class RemoteMessage(
    val from: String?,
    val data: Map<String, String>,
    val notification: Notification? = null,
) {
    /** The shown part of a message. */
    class Notification(val title: String?, val body: String?) {
        override fun toString() = "Notification(title=$title, body=$body)"
    }
}
