/*
 * Caches messages per chat in one state flow that holds a map from chat id to an ordered list.
 * Readers get a flow that picks one chat's list from each emitted map. Writers build a new map
 * from the current one and swap it in, mostly through update or compareAndSet, so a concurrent
 * write makes them retry rather than overwrite.
 */
package app.chat3

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import pear.artificialintelligence.data.model.chats.MessageRaw

class MessageCache {  
  
   private val messages = MutableStateFlow(mapOf<Long,List<MessageRaw>>())  
  
   fun observeMessages(chatId: Long): Flow<List<MessageRaw>> = MessagesFlow(messages, chatId)  
  
   fun upsertMessage(chatId: Long, message: MessageRaw) {  
      // update retries until the new map replaces the snapshot it was built from
      messages.update { snapshot ->
      val old = snapshot[chatId] ?: emptyList<MessageRaw>()  
       var update = old.toMutableList()
       // A new id is appended at the end. A changed message with a known id replaces it in place,
       // so [1,2] with an edited 2 keeps it at index 1. An equal message returns the snapshot
       // unchanged.
       if (update.all { it.id != message.id }) {
          update.add(message)  
          snapshot.toMutableMap().also { it.put(chatId,update)}  
       }
         else if (!(update.contains(message))){  
  
          val indexOfUpdate = update.indexOfFirst { it.id == message.id }  
           update[indexOfUpdate] = message  
          snapshot.toMutableMap().also { it.put(chatId,update)}  
      } else snapshot
      }
   }  
   fun prependMessages(chatId: Long, nextPageMsgs: List<MessageRaw>){  
       // update retries until the new map replaces the snapshot it was built from
       messages.update { snapshot ->
       val old = (snapshot[chatId] ?: emptyList()).toMutableList()  
       old.addAll(0,nextPageMsgs)  
       // distinct drops only fully equal messages and keeps the first, so the page's copy takes
       // the position over an equal cached one.
       val update = old.distinct()  
       snapshot.toMutableMap().also { it.put(chatId,update)}  
       }
   }  
    fun updateMessage(chatId: Long, message: MessageRaw): Boolean { 
        // retries until the new map replaces the snapshot it was built from
        while(true){
            val snapshot = messages.value
            // Declared inside the loop so each retry starts from false. It becomes true only if a
            // cached message has the id, yet the chat key is written even when none matched.
            var status = false
            val new = (snapshot[chatId] ?: emptyList()).map {
                if (it.id == message.id){
                    status = true
                    message
                }
                else it
            }
            val updatedMap = snapshot.toMutableMap().apply { put(chatId, new) }
            if (messages.compareAndSet(snapshot, updatedMap)) return status
        }
    }
   fun putMessages(chatId: Long, list: List<MessageRaw>) {  
      messages.value = messages.value.toMutableMap().also { it.put(chatId,list)}  
   }  
   // emits the message list of a single chat taken from the shared map
   class MessagesFlow(private val upstream: Flow<Map<Long,List<MessageRaw>>>, private val chatId: Long): Flow<List<MessageRaw>>{  
      override suspend fun collect(collector: FlowCollector<List<MessageRaw>>) {  
         upstream.collect(MessagesCollector(collector, chatId))  
      }  
      class MessagesCollector(private val downstream: FlowCollector<List<MessageRaw>>, private val chatId: Long): FlowCollector<Map<Long, List<MessageRaw>>>{  
         override suspend fun emit(value: Map<Long, List<MessageRaw>>) {  
            // A chat with no entry yields an empty list.
            downstream.emit(value[chatId] ?: emptyList())  
         }  
      }  
   }  


}
