package app.chat

import androidx.compose.runtime.Composable
import chat.composables.BlurredMessageItem
import chat.composables.TextMessageItem

class MessageCardContent(
  private val messageItem: MessageItem,
  private val isMine: Boolean,
  private val onClick: (MessageItem, String) -> Unit,
) {

  @Composable
  fun renderMessageContent() {
    // Whether the blurred item is shown depends on isMine as well as the message itself.
    if (messageItem.hasBlurStyles(isMine)) {
      // Both branches forward the callback's string together with this same message item.
      BlurredMessageItem(messageItem) { onClick(messageItem, it) }
    } else {
      TextMessageItem(messageItem) { onClick(messageItem, it) }
    }
  }
}
