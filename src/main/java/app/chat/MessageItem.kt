/*
 * Holds one chat message ready for display, with blur checks that combine its type, its sender and
 * the subscription or coupon state the caller passes in.
 */
package app.chat

import java.time.LocalDateTime

data class MessageItem(
    val id: Long = 0,
    val msg: String = "",
    val isMine: Boolean = false,
    val dateTime: LocalDateTime?,
    val messageType: MessageType = MessageType.Text(null, false),
    val wasSubscribedAtSent: Boolean = false,
    val reaction: String = "",
    val msgBlurStylePos: List<IntRange> = emptyList(),
    val feedback: MessageFeedback? = null,
) {
    /** Whether an incoming picture is still to be shown blurred. */
    fun isNsfwBlurred(hasCoupons: Boolean): Boolean = !isMine && when (messageType) {
        is MessageType.Picture -> if (hasCoupons)
            // With coupons, an incoming picture stays blurred only if it is coupon-unblurrable and
            // not yet unblurred. Without coupons, it stays blurred only if it is NSFW and was sent
            // without a subscription.
            messageType.isUnblurByCoupons && !messageType.isUnblured
        else !wasSubscribedAtSent && messageType.isNSFW

        else -> false
    }

    fun hasBlurStyles(subscription: Boolean) =
        !subscription && !isMine && msgBlurStylePos.isNotEmpty()
}
