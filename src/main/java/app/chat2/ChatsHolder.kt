package app.chat2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import pear.artificialintelligence.data.model.chats.BaseSocketMessageNetModel

class ChatsHolder {
    /**
     * Starts empty, so collectors get an empty list before any chats arrive.
     */
    private val _chats = MutableStateFlow<List<BaseSocketMessageNetModel.ChatMessage>>(emptyList())
    val chats: Flow<List<BaseSocketMessageNetModel.ChatMessage>>
        get() = _chats

    /**
     * Replaces the whole list; nothing is merged.
     */
    fun setChats(list: List<BaseSocketMessageNetModel.ChatMessage>) {
        _chats.value = list
    }
}
