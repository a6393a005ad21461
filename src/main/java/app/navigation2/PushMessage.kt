/*
 * Turns a push notification's string data map into a typed message, or null when it cannot be
 * shown. fromData requires a non-blank title and body, then picks the variant by push_type.
 * Discount pushes branch again on offer_id.
 */
package app.navigation2

sealed interface PushMessage {
    val title: String
    val body: String

    /**
     * True if either field is blank. fromData never returns such a message, but one built directly
     * may be.
     */
    fun isEmpty(): Boolean = title.isBlank() || body.isBlank()

    data class Plain(override val title: String, override val body: String) : PushMessage
    data class Chat(
        override val title: String,
        override val body: String,
        val chatId: Long,
    ) : PushMessage

    data class DiscountCoins(override val title: String, override val body: String) : PushMessage
    data class DiscountSubscription(override val title: String, override val body: String) : PushMessage

    companion object {
        fun fromData(data: Map<String, String>): PushMessage? {
            // ifBlank returns null from fromData on blank text, and the elvis covers a missing
            // key, so a title of " " yields null.
            val title = data["title"]?.ifBlank { return@fromData null } ?: return null
            val body = data["body"]?.ifBlank { return@fromData null } ?: return null

            // An unknown or absent push_type falls back to Plain, while a discount with an unknown
            // offer_id is dropped as null.
            return when (data["push_type"]) {
                "chat" -> Chat(
                    title = title,
                    body = body,
                    // A missing or malformed chat id falls back to 0
                    chatId = runCatching { data["chat_id"]!!.toLong() }.getOrElse { 0L },
                )
                "discount" -> when (data["offer_id"]) {
                    "coin" -> DiscountCoins(
                        title = title,
                        body = body,
                    )
                    "subscription" -> DiscountSubscription(
                        title = title,
                        body = body,
                    )
                    else -> null
                }
                else -> Plain(title, body)
            }
        }
    }
}
