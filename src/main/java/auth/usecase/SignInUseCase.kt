/*
 * Signs a user in with an id and password. The cold flow calls userRepository.signIn once per
 * collection and emits the resulting User as its single value.
 */
package auth.usecase

import app.paywall2.UserRepository
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.flow
import pear.artificialintelligence.data.model.User

class SignInUseCase(
  private val userRepository: UserRepository,
  dispatcher: CoroutineDispatcher
) : BaseFlowUseCase<SignInUseCase.Params, User>(dispatcher) {

  data class Params(val id: String, val password: String)

  override fun execute(params: Params) = flow {
    emit(userRepository.signIn(params.id, params.password))
  }
}
