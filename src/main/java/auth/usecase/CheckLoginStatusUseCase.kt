/*
 * Reports LOGGED when the ApiKeyRepository holds an API key and NOT_LOGGED otherwise, as a suspend
 * use case that passes its dispatcher to SuspendUseCase.
 */
package auth.usecase

import app.paywall2.ApiKeyRepository
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class CheckLoginStatusUseCase(
  private val sessionRepository: ApiKeyRepository,
  dispatcher: CoroutineDispatcher
) : SuspendUseCase<Unit, LoginStatus>(dispatcher) {

  override suspend fun execute(unit: Unit): LoginStatus {
    return if (sessionRepository.hasApiKey()) {
      LoginStatus.LOGGED
    } else {
      LoginStatus.NOT_LOGGED
    }
  }
}
