package auth.usecase

import app.paywall2.UserRepository
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher
import pear.artificialintelligence.data.model.User

class SignInUseCase(
  private val userRepository: UserRepository,
  dispatcher: CoroutineDispatcher
) : SuspendUseCase<SignInUseCase.Params, User>(dispatcher) {

  data class Params(val id: String, val password: String)

  /**
   * Sign-in is a refresh of the user with these credentials; any failure surfaces from the
   * repository call.
   */
  override suspend fun execute(params: Params) =
    userRepository.refreshUser(params.id, params.password)
}
