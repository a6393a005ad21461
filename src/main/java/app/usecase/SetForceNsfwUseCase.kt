package app.usecase

import app.paywall2.CharactersRepository
import app.paywall2.UserRepository
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Stores the flag through setNotificationsEnabled, then resets the characters repository. Both
 * steps run on every call, whatever the value.
 */
class SetForceNsfwUseCase(
    private val userRepository: UserRepository,
    private val charactersRepository: CharactersRepository,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Boolean, Unit>(dispatcher) {
    /**
     * The setting is stored before the reset; if storing fails, characters are left untouched.
     */
    override suspend fun execute(params: Boolean) {
        userRepository.setNotificationsEnabled(params)
        charactersRepository.reset()
    }
}
