package pear.artificialintelligence.presentation

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.Logger as AppLog
import notifications.NotificationHandler
import org.koin.android.ext.android.inject
import app.paywall2.SessionManager
import app.paywall2.UserRepository
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers

class FCMService : FirebaseMessagingService() {

    private val userRepository: UserRepository by inject()
    private val sessionManager: SessionManager by inject()
    private val notificationHandler: NotificationHandler by inject()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob(null))

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        AppLog.Logger.log("[PUSH] From: ${remoteMessage.from}")
        AppLog.Logger.log("[PUSH] Message data payload: ${remoteMessage.data}")

        val notification = remoteMessage.notification
        AppLog.Logger.log("[PUSH] Message notification: $notification")

        // A data message with a non-blank title and body takes precedence over the notification
        // block. Otherwise the notification is shown if present, and a message with neither is
        // only logged.
        if (checkPayload(remoteMessage)) {
            // runBlocking holds the messaging callback until handleData finishes, so the data is
            // handled before onMessageReceived returns.
            runBlocking {
                notificationHandler.handleData(remoteMessage.data)
            }
        } else if (notification != null) {
            notificationHandler.show(notification.title, notification.body)
        }
    }

    companion object {
        // A data message is handled only when both "title" and "body" carry text
        private fun checkPayload(remoteMessage: RemoteMessage): Boolean =
            listOf(remoteMessage.data["title"], remoteMessage.data["body"]).all { !it.isNullOrBlank() }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        AppLog.Logger.log("new push token $token")

        // The token is saved first inside withContext, and only after that finishes is updatePushToken
        // launched as a child coroutine.
        scope.launch {
            withContext(Dispatchers.IO) {
                sessionManager.savePushToken(token)
            }

            // updatePushToken runs in its own child coroutine, so the token save in the scope has
            // already completed before it starts.
            launch {
                val result = userRepository.updatePushToken(token)
                AppLog.Logger.log("update fcm token is success - $result")
            }
        }
    }
}
