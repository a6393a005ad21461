/*
 * Holds users in an in-memory map keyed by id and publishes integer updates through a state flow
 * that collectors read via getUpdates.
 */
package app.user

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import pear.artificialintelligence.data.model.User

class UserLocalSource {
    private val usersById = mutableMapOf<String, User>()

    /**
     * Starts at -1, so a collector gets a value before any emitUpdate; a value equal to the
     * current one is not re-emitted.
     */
    private val updates = MutableStateFlow(-1)

    fun getUpdates(): Flow<Int> = updates

    suspend fun saveUser(user: User): User = withContext(Dispatchers.Default) {
        // Saving a user whose id is already stored replaces the earlier entry.
        delay(50L)
        usersById[user.id] = user
        user
    }

    fun emitUpdate(credits: Int) {
        updates.value = credits
    }
}
