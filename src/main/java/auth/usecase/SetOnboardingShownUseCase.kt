package auth.usecase

import app.paywall2.SessionManager
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class SetOnboardingShownUseCase(
  private val repository: SessionManager,
  dispatcher: CoroutineDispatcher
) : SuspendUseCase<Boolean, Unit>(dispatcher) {

  /**
   * The flag is stored through setOnboardingShown, which keeps the onboarding-shown setting.
   */
  override suspend fun execute(shown: Boolean) {
    // The value is forwarded as given, so passing false stores false.
    repository.setOnboardingShown(shown)
  }
}
