/*
 * Intents the sign-in screen can send; Load is the only one.
 */
package auth.ui

sealed class SignInIntent {
  object Load: SignInIntent()
}
