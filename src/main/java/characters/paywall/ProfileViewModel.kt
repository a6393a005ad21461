package characters.paywall

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.character.model.CharacterParams
import app.characters.ObserveCharactersUseCase
import app.paywall2.toCharacterParams
import app.state.StateViewModel
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import model.valueOrNull

/** character stays null until the characters arrive; chatId is null while there is no chat with it. */
data class ProfileState(val characterId: Long, val character: CharacterParams? = null, val chatId: Long? = null)

/**
 * The character of the route's "character_id" as the user sees it, kept up to date, so an edit made
 * meanwhile shows on return.
 */
internal class ProfileViewModel(
    savedStateHandle: SavedStateHandle,
    observeCharactersUseCase: ObserveCharactersUseCase,
) : StateViewModel<ProfileState, Nothing, Nothing>(ProfileState(savedStateHandle.get<Long>("character_id") ?: -1L)) {

    init {
        viewModelScope.launch {
            // characterId is -1 when the route has no "character_id", so no character matches and
            // character stays null. mapNotNull drops failed results and lists without this
            // character, so the last one shown stays.
            observeCharactersUseCase(Unit)
                .mapNotNull { result -> result.valueOrNull()?.firstOrNull { it.id == state.value.characterId } }
                .collect { character -> setState { copy(character = character.toCharacterParams(), chatId = character.chatId) } }
        }
    }
}
