package app.paywall2

import app.quiz.QuizConfigInfo
import app.user.UserLocalSource
import app.user.UserRemoteSource
import pear.artificialintelligence.data.model.User

/**
 * Repository that orchestrates user data between local cache and remote storage.
 */
class UserRepository(private val userLocal: UserLocalSource,
                     private val userRemote: UserRemoteSource) {

    fun observeUser() = userLocal.getUpdates()

    suspend fun submitOnboarding(quizConfigInfo: QuizConfigInfo) {
        userRemote.submitOnboarding(quizConfigInfo)
    }

    suspend fun setNotificationsEnabled(enabled: Boolean) {
        userRemote.setNotifications(enabled)
    }

    /**
     * The remote result is cached before it is returned, so observers of observeUser get the
     * refreshed user.
     */
    suspend fun signIn(username: String, password: String): User {
        val remote = userRemote.signIn(username, password)
        userLocal.saveUser(remote.user)
        return remote.user
    }

    /**
     * Bypasses the local cache; the returned user is not stored.
     */
    suspend fun updatePushToken(pushToken: String) = userRemote.updatePushToken(pushToken)
}
