/*
 * Passes the given quiz configuration unchanged to the user repository's submitOnboarding and
 * returns nothing of its own.
 */
package app.usecase

import app.paywall2.UserRepository
import app.quiz.QuizConfigInfo
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class SendQuizUseCase(private val userRepository: UserRepository, dispatcher: CoroutineDispatcher) :
    SuspendUseCase<QuizConfigInfo, Unit>(dispatcher) {

    override suspend fun execute(params: QuizConfigInfo) {
        userRepository.submitOnboarding(params)
    }
}
