package app.chat3

import network.ChatService
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import pear.artificialintelligence.data.model.chats.MessageTypeRaw
import pear.artificialintelligence.data.model.chats.MessageRaw
import pear.artificialintelligence.data.model.chats.Reaction
import pear.artificialintelligence.data.model.chats.requests.NewMessageRaw
import pear.artificialintelligence.data.model.chats.requests.UpdateMessage

class ChatRepository(private val mainApi: ChatService){
   /**
    * A null isPositive or reason is still sent, as an explicit JSON null field rather than an
    * omitted key.
    */
   suspend fun sendFeedback(messageId: Long, isPositive: Boolean?, reason: String?) = mainApi.sendFeedback(messageId, buildJsonObject {
      put("is_feedback_positive", isPositive)
      put("negative_feedback_reason", reason)
   })
   /**
    * Leaving lastId null requests a page without an anchor id, while the page size must always
    * be given.
    */
   suspend fun fetchMessages(chatId: Long, lastId: Long? = null, limit: Int) = mainApi.getChatMessages(chatId, limit = limit, offsetMessageId = lastId)

   suspend fun sendTextMessage(chatId: Long, text: String) { mainApi.sendMessage(chatId, NewMessageRaw(text, chatId, MessageTypeRaw.TEXT)) }
   suspend fun sendImageMessage(chatId: Long, text: String) { mainApi.sendMessage(chatId, NewMessageRaw(text, chatId, MessageTypeRaw.IMAGE)) }
   suspend fun requestRandomMessage(chatId: Long) { mainApi.requestRandomMessage(chatId) }
   /**
    * Only the read flag is set in the update body, and other message fields are left out of the
    * request. The edit endpoint takes the message's id.
    */
   suspend fun markMessageRead(messageId: Long) { mainApi.editMessage(messageId, UpdateMessage(isRead = true)) }
   /**
    * Sends the full reaction list as the replacement for the message's reactions.
    */
   suspend fun updateReactions(messageId: Long, reactions: List<Reaction>) { mainApi.editMessage(messageId, UpdateMessage(reactions = reactions)) }
   suspend fun unblurMessage(messageId: Long) = mainApi.unblurMessage(messageId)
}
