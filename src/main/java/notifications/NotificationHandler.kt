/*
 * Turns push data into system notifications. handleData parses the map, picks a deep link for each
 * message kind, and passes title, body and an optional view intent to post. post builds the
 * notification, stamps it with the next id from a shared counter, and attaches a tap intent.
 */
package notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.navigation2.PushMessage
import app.paywall3.PaywallArgs
import app.usecase3.AddPaywallArgsUseCase
import model.valueOrNull
import pear.artificialintelligence.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * Posts push messages as notifications. A tap opens the chat of a chat message, or the paywall of a
 * discount through its deep link (its arguments stored under a new id); any other message opens the app.
 */
class NotificationHandler(
    private val context: Context,
    private val addPaywallArgsUseCase: AddPaywallArgsUseCase,
) {
    /**
     * Starts at 0, so the first post gets id 1. The same id is both the notification id and the
     * PendingIntent request code, which keeps each tap intent separate.
     */
    private val ids = AtomicInteger()

    /** A message that PushMessage cannot read (no title or body, an unknown offer) is dropped. */
    suspend fun handleData(data: Map<String, String>) {
        val message = PushMessage.fromData(data) ?: return
        // If the paywall args cannot be stored, valueOrNull gives null. The discount then gets no
        // link and falls back to opening the app.
        val link = when (message) {
            is PushMessage.Chat -> "pearapp://chat_id=${message.chatId}"
            is PushMessage.DiscountCoins -> paywallLink(PaywallArgs.SpecialOfferCoupons)
            is PushMessage.DiscountSubscription -> paywallLink(PaywallArgs.SpecialOfferSubscription)
            is PushMessage.Plain -> null
        }
        // setPackage limits the deep link to this app's own activities.
        post(message.title, message.body, link?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)).setPackage(context.packageName) })
    }

    /**
     * Posts with no link, so a tap opens the app's launch intent.
     */
    fun show(title: String?, body: String?) = post(title, body, null)

    private suspend fun paywallLink(paywallArgs: PaywallArgs) =
        addPaywallArgsUseCase(paywallArgs).valueOrNull()?.let { "pearapp://paywall/$it" }

    private fun post(title: String?, body: String?, intent: Intent?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Creating the same channel id again on each
        // post is allowed by the platform.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        val id = ids.incrementAndGet()
        // If there is no launch intent, the notification is posted without a tap action.
        val tapIntent = intent ?: context.packageManager.getLaunchIntentForPackage(context.packageName)
        tapIntent?.let {
            // A mutability flag is required on newer API levels. Distinct request codes stop
            // FLAG_UPDATE_CURRENT from overwriting another notification's intent.
            builder.setContentIntent(
                PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
        val notification = builder
            .setSmallIcon(R.drawable.ic_chats)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .build()
        // A fresh id each time makes notifications stack instead of replacing one another.
        manager.notify(id, notification)
    }

    private companion object {
        const val CHANNEL_ID = "push"
    }
}
