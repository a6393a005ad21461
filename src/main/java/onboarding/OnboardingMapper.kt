/*
 * Converts a quiz configuration into onboarding data: the config's versionId becomes the quiz id,
 * and each quiz screen becomes one question carrying its id, title and selected options.
 */
package onboarding

import app.quiz.QuizConfigInfo
import pear.artificialintelligence.data.model.onboarding.OnboardingData
import pear.artificialintelligence.data.model.onboarding.Option
import pear.artificialintelligence.data.model.onboarding.Question

fun QuizConfigInfo.toOnboardingData(): OnboardingData {
    val quizId = this.versionId

    // Screens map one-to-one to questions, so a screen whose options list is null still yields a
    // question, with an empty selectedOptions list.
    val questions = this.quizScreenInfoList.map { screen ->
        // Only the options the user picked are carried over
        val selectedOptions = screen.options
            ?.filter { it.isSelected }
            ?.map { option ->
                Option(
                    optionId = option.id,
                    text = option.text
                )
            }
            .orEmpty()

        Question(
            questionId = screen.id,
            title = screen.title,
            selectedOptions = selectedOptions,
        )
    }

    return OnboardingData(
        questions = questions,
        quizId = quizId
    )
}
