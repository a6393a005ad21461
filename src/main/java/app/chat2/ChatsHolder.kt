/*
 * Keeps the latest chat list, empty at first; setChats replaces it, and chats gives collectors
 * each new list that differs from the current one.
 */
package app.chat2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import pear.artificialintelligence.data.model.chats.ChatRaw

class ChatsHolder {
    private val _chats = MutableStateFlow<List<ChatRaw>>(emptyList())
    val chats: Flow<List<ChatRaw>>
        get() = _chats

    fun setChats(list: List<ChatRaw>) {
        _chats.value = list
    }
}
