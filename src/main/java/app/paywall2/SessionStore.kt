package app.paywall2

import app.paywall3.Account
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class SessionStore {

    /**
     * Each write emits a new map, so collectors see every change; a repeated id replaces the
     * earlier value.
     */
    private val messagesById = MutableStateFlow<Map<UUID, Account>>(emptyMap())

    suspend fun upsert(id: UUID, message: Account) {
        messagesById.update { it + (id to message) }
    }

    fun getById(id: UUID): Account? = messagesById.value[id]
}
