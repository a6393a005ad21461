package app.paywall2

import kotlinx.coroutines.flow.MutableStateFlow
import pear.artificialintelligence.data.model.characters.CharacterRaw

/** The characters as last fetched (null until then); reset drops them, so they are fetched anew. */
class CharactersRepository {
    private val characters = MutableStateFlow<List<CharacterRaw>?>(null)

    fun reset() {
        characters.value = null
    }
}
