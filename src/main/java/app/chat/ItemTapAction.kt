/*
 * Binds a message to a tap callback, so invoking it with no arguments reports that message's
 * messageId.
 */
package app.chat

class ItemTapAction(
  private val onTap: (String) -> Unit,
  private val message: MessageItem,
) : () -> Unit {

  override fun invoke() {
    onTap(message.messageId)
  }
}
