package app.paywall2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import network.ChatService
import pear.artificialintelligence.data.model.characters.CharacterRaw

/** The characters as last fetched (null until then); reset drops them, so they are fetched anew. */
class CharactersRepository(private val api: ChatService) {
    private val characters = MutableStateFlow<List<CharacterRaw>?>(null)

    /**
     * The stored characters and each later change; whenever there are none they are fetched from
     * the backend, and [refresh] fetches them first even when some are stored.
     */
    fun observeCharacters(refresh: Boolean = false): Flow<List<CharacterRaw>> = flow {
        if (refresh) fetchCharacters()
        // When the value is null, including after reset, a collector fetches, and the new list
        // reaches it through the same state flow. Nulls are never emitted. Every active collector
        // that sees the null fetches on its own.
        emitAll(characters.onEach { if (it == null) fetchCharacters() }.filterNotNull())
    }

    private suspend fun fetchCharacters() {
        // If the fetch throws, the error ends the collecting flow and the stored value stays as it
        // was.
        characters.value = api.getCharacters()
    }

    fun reset() {
        characters.value = null
    }
}
