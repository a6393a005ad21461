package app.chat

class ListItemGetter(
  private val items: List<MessageItem>,
) : (Int) -> Any? {

  // Reads the item at the index but assigns it no content type.
  override fun invoke(index: Int): Any? {
    // An index outside the list still throws, even though the result is always null.
    items[index]
    return null
  }
}
