/*
 * Sign-in screen state: empty credentials by default and a loading flag.
 */
package auth.ui

data class SignInViewState(
  val userName: String = "",
  val password: String = "",
  val isLoading: Boolean = false
)
