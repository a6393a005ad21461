/*
 * Runs a sign-in for the Load intent. onStart hands launchSignIn to launchIn, which supplies a
 * SignInViewState. The user name and password from that state go to SignInUseCase. Each Result the
 * flow emits updates the loading flag and is then turned into a Success or Failure event.
 */
package auth.ui

import androidx.lifecycle.viewModelScope
import model.Result
import app.state.StateViewModel
import auth.usecase.SignInUseCase
import kotlinx.coroutines.launch

class SignInViewModel(
  private val signInUseCase: SignInUseCase
) : StateViewModel<SignInViewState, SignInIntent, SignInEvent>(SignInViewState()) {

  override suspend fun onStart(action: SignInIntent) {
    when(action) {
      SignInIntent.Load -> startSignIn()
    }
  }

  private suspend fun startSignIn() {
    launchIn(viewModelScope, ::launchSignIn)
  }

  private fun launchSignIn(currentState: SignInViewState) {
    val flow = signInUseCase(
      SignInUseCase.Params(
        id = currentState.userName,
        password = currentState.password
      )
    )

    viewModelScope.launch {
      flow.collect {
        // isLoading is true only while the Result is InProgress, and it goes back to false after
        // Succeeded or Error.
        updateState { copy(isLoading = it is Result.InProgress) }

        when (it) {
          is Result.InProgress -> Unit
          is Result.Succeeded -> sendAction(SignInEvent.Success)
          is Result.Error -> sendAction(SignInEvent.Failure(it.error))
        }
      }
    }
  }
}
