/*
 * Binds a message to a selection callback, passing its messageId when invoked with no arguments.
 */
package app.chat

class ItemSelectAction(
  private val onSelect: (String) -> Unit,
  private val message: MessageItem,
) : () -> Unit {

  override fun invoke() {
    onSelect(message.messageId)
  }
}
