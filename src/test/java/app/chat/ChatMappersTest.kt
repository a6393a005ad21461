/*
 * Checks toMessageItem, the mapping from a backend MessageRaw to a chat row. One shared builder
 * makes every raw message, and each test asserts on the mapped text, blur spans, reaction and
 * feedback for one sender.
 */
package app.chat

import org.junit.Assert.assertEquals
import org.junit.Test
import pear.artificialintelligence.data.model.chats.FeedbackNetModel
import pear.artificialintelligence.data.model.chats.MessageRaw
import pear.artificialintelligence.data.model.chats.MessageTypeRaw
import pear.artificialintelligence.data.model.chats.MetaRaw
import pear.artificialintelligence.data.model.chats.Reaction
import pear.artificialintelligence.data.model.chats.SenderType

/** How a backend message becomes a chat row: hidden spans, the other side's reaction, the feedback. */
class ChatMappersTest {
    /**
     * Every built message carries one reaction from each side, the user's 🔥 and the bot's ❤️. The
     * mapped reaction therefore shows which side's reaction a sender's row takes.
     */
    private fun message(sender: SenderType, body: String, meta: MetaRaw = MetaRaw(), feedback: FeedbackNetModel? = null) =
        MessageRaw(1, 2, sender, body, MessageTypeRaw.TEXT, false, true, true, false, meta, feedback,
            listOf(Reaction(SenderType.USER, "🔥"), Reaction(SenderType.BOT, "❤️")), "2024-03-01T10:30:05.123456")

    @Test
    fun theCharactersNsfwTextHidesItsMarkedSpansAndShowsTheUsersReactionAndFeedback() {
        val item = message(SenderType.BOT, "You <b>know</b> what I <b>mean</b>",
            MetaRaw(isNSFW = true, blurredText = "You <b>know</b> what I <b>mean</b>"), FeedbackNetModel(false, "Too short"))
            .toMessageItem(isUnblurByCoupons = false)

        assertEquals("You know what I mean", item.msg)
        // Each span is an inclusive index range into the tag-stripped text, so slicing msg by it
        // gives back the bolded words: "know" is 4..7 and "mean" is 16..19.
        assertEquals(listOf("know", "mean"), item.msgBlurStylePos.map { item.msg.substring(it) })
        assertEquals("🔥", item.reaction)
        assertEquals(MessageFeedback.Negative("Too short"), item.feedback)
    }

    @Test
    fun theUsersTextShowsTheCharactersReactionAndNoSpans() {
        val item = message(SenderType.USER, "A <b>bold</b> word", MetaRaw(isNSFW = true, blurredText = "A <b>bold</b> word"))
            .toMessageItem(isUnblurByCoupons = false)

        assertEquals("A bold word", item.msg)
        // A user's own message gets no blur spans even with isNSFW and marked text set, while its
        // tags are still stripped.
        assertEquals(emptyList<IntRange>(), item.msgBlurStylePos)
        assertEquals("❤️", item.reaction)
        assertEquals(null, item.feedback)
    }
}
