/*
 * Events the sign-in screen emits: success, or failure carrying its cause.
 */
package auth.ui

sealed class SignInEvent {
  object Success: SignInEvent()
  class Failure(val throwable: Throwable): SignInEvent()
}
