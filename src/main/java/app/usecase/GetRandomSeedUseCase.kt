/*
 * Builds a random generator seeded with the stored sessions count, so its sequence stays the same
 * until that count changes.
 */
package app.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlin.random.Random
import kotlinx.coroutines.CoroutineDispatcher

class GetRandomSeedUseCase(
    private val appSettingsRepository: SessionManager,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Unit, Random>(dispatcher) {
    // Random generator seeded with the stored sessions count.
    override suspend fun execute(params: Unit): Random {
        val settings = appSettingsRepository.loadAppSettings()
        // For example, with sessionsCount 5, each call yields a generator whose sequence matches
        // Random(5).
        return Random(settings.sessionsCount)
    }
}
