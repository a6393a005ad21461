package app.chat

import androidx.compose.runtime.Composable
import chat.composables.BlurredMessageItem
import chat.composables.TextMessageItem

@Composable
fun MessageCardContent(
  messageItem: MessageItem,
  isSubscribed: Boolean,
  onReactionSelected: (MessageItem, String) -> Unit,
) {
    // Whether the blurred item is shown depends on the subscription as well as the message itself.
    if (messageItem.hasBlurStyles(isSubscribed)) {
      // Both branches forward the callback's string together with this same message item.
      BlurredMessageItem(messageItem) { onReactionSelected(messageItem, it) }
    } else {
      TextMessageItem(messageItem) { onReactionSelected(messageItem, it) }
    }
}
