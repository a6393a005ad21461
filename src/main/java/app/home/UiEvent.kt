/*
 * User interactions the home screen reports: argument-free clicks are singleton objects, and the
 * others are data classes carrying an id or a dialog.
 */
package app.home

sealed interface UiEvent {
    data object SettingsClicked : UiEvent
    data object GetMoreCoinsClicked : UiEvent
    data object SubscribeClicked : UiEvent
    data object OfferClicked : UiEvent
    data object ToggleDisplayType : UiEvent
    data object Displayed: UiEvent

    /**
     * Carries the whole dialog, including its premium flag, not just an id.
     */
    data class DialogClicked(val dialog: PersonDialog) : UiEvent

    data object BackClicked : UiEvent

    data class CharacterClicked(
        val characterId: Long,
    ) : UiEvent

    data class AvatarClicked(
        val id: Long,
    ) : UiEvent

    data class CharacterLiked(
        val id: Long,
    ) : UiEvent

    data class CharacterDisliked(
        val id: Long,
    ) : UiEvent
}
