package app.home

/**
 * Defaults describe the state before any data arrives; -1 for coins and offer time appears to mean
 * not yet known.
 */
data class DialogsViewState(
    val state: Int = 0,
    val dialogs: List<PersonDialog> = emptyList(),
    val personsWithoutDialogs: List<DiscoverCharacterUiState> = emptyList(),
    val coins: Int = -1,
    val isSubscribed: Boolean = false,
    val timeOfferLeftSeconds: Long = -1,
    val offerTimerAvailable: Boolean = false,
    val isSearching: Boolean = false,
    val searchTerm: String = "",
    val showFortuneWheel: Boolean = false,
    val displayType: DisplayType = DisplayType.CHATS,
)

/** What the home screen shows: the discover deck or the chats list. */
enum class DisplayType { DISCOVER, CHATS }
