/*
 * Sends user changes to ChatService: onboarding sends the quiz config converted to onboarding
 * data, while notification, push token and name changes each send a UserUpdateRawRequest with the
 * current timezone offset. Sign-in never calls the server and is checked against a built-in
 * default account.
 */
package app.user

import app.quiz.QuizConfigInfo
import auth.SignInResponse
import app.di.getTimezoneOffset as currentTimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import network.ChatService
import onboarding.toOnboardingData
import pear.artificialintelligence.data.model.User
import pear.artificialintelligence.data.model.user.UserUpdateRawRequest

class UserRemoteSource(
    private val api: ChatService,
) {
    suspend fun submitOnboarding(quizConfigInfo: QuizConfigInfo) {
        api.submitOnboarding(quizConfigInfo.toOnboardingData())
    }

    suspend fun setNotifications(enabled: Boolean) {
        api.updateUser(
            UserUpdateRawRequest(
                timezoneOffset = currentTimeZone(),
                pushToken = "123",
                enableNotifications = enabled,
            ),
        )
    }

    /**
     * The username is compared ignoring case and the password exactly, so a username that differs
     * only in case passes, but a password that differs in case throws SecurityException.
     */
    suspend fun signIn(
        username: String,
        password: String,
    ): SignInResponse = withContext(Dispatchers.Default) {
        // Waits 100 ms on the default dispatcher before checking, so the call suspends like a
        // network request.
        delay(100)
        if (username.equals(DEFAULT_ID, ignoreCase = true) && password == DEFAULT_ID) {
            SignInResponse("auth_token", DEFAULT_USER)
        } else {
            throw SecurityException("Invalid User")
        }
    }

    /**
     * Registers [pushToken] as the device's push token on the server; true when it was taken.
     */
    suspend fun updatePushToken(pushToken: String) =
        api.updateUser(
            UserUpdateRawRequest(
                timezoneOffset = currentTimeZone(),
                pushToken = pushToken,
            ),
        )

    /**
     * Only the name and timezone offset change here; the request also carries a fixed push token.
     */
    suspend fun updateName(name: String) =
        api.updateUser(
            UserUpdateRawRequest(
                timezoneOffset = currentTimeZone(),
                pushToken = "123",
                name = name,
            ),
        )

    /**
     * getDefaultUser returns the same instance that a successful signIn wraps in its response.
     */
    companion object {
        private const val DEFAULT_ID = "sampleuser"
        private val DEFAULT_USER = User(DEFAULT_ID, DEFAULT_ID, "hi@sample.example")

        fun getDefaultUser() = DEFAULT_USER
    }
}
