package auth.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class UpdateRememberMeUseCase(
  private val repository: SessionManager,
  dispatcher: CoroutineDispatcher
) : SuspendUseCase<Boolean, Unit>(dispatcher) {

  /**
   * The remember-me choice is stored through the tracking flag, so both share one setting.
   */
  override suspend fun execute(rememberMe: Boolean) {
    repository.setTrackingEnabled(rememberMe)
  }
}
