/*
 * Keeps paywall arguments in memory by UUID; upsert replaces an entry with the same id, and
 * getById returns null for unknown ids.
 */
package app.paywall2

import app.paywall3.PaywallArgs
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class PaywallArgsRepository {

    private val argsById = MutableStateFlow<Map<UUID, PaywallArgs>>(emptyMap())

    suspend fun upsert(id: UUID, args: PaywallArgs) {
        argsById.update { it + (id to args) }
    }

    fun getById(id: UUID): PaywallArgs? = argsById.value[id]
}
