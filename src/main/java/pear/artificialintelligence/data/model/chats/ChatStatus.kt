/*
 * Chat presence states, each with an integer code, encoded through ChatStatusSerializer instead of
 * the default name-based enum encoding.
 */
package pear.artificialintelligence.data.model.chats

import common.ChatStatusSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ChatStatusSerializer::class)
enum class ChatStatus(val code: Int) {
    UNPAID(1),
    OFFLINE(2),
    ONLINE(3),
    TYPING(4),
    RECORDING_VOICE(5),
    SENDING_PHOTO(6),
    RECORDING_VIDEO(7)
}
