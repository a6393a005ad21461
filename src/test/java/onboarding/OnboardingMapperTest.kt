/*
 * Checks that toOnboardingData keeps the quiz id and turns every screen, in order, into a question
 * with the same id, keeping only the options marked selected. A screen whose options are null
 * gives an empty selection. screen() fills the other QuizScreenInfo fields with fixed nulls and
 * false flags.
 */
package onboarding

import app.quiz.OptionInfo
import app.quiz.QuizConfigInfo
import app.quiz.QuizScreenInfo
import app.quiz.QuizScreenType
import org.junit.Assert.assertEquals
import org.junit.Test
import pear.artificialintelligence.data.model.onboarding.Option

class OnboardingMapperTest {

    private fun screen(id: String, options: List<OptionInfo>?) = QuizScreenInfo(
        id, QuizScreenType.Chips, null, "title $id", null, null, options, null, null, false, false,
    )

    @Test
    fun everyScreenBecomesAQuestionWithOnlyItsPickedOptions() {
        val data = QuizConfigInfo(
            "v3",
            listOf(
                screen("s1", listOf(OptionInfo("a", "Art", isSelected = true), OptionInfo("b", "Books"))),
                screen("s2", null),
            ),
        ).toOnboardingData()
        assertEquals("v3", data.quizId)
        assertEquals(listOf("s1", "s2"), data.questions.map { it.questionId })
        // "Books" is dropped because only "Art" has isSelected set, and the mapped Option carries
        // just the id and the text.
        assertEquals(listOf(Option("a", "Art")), data.questions[0].selectedOptions)
        assertEquals(emptyList<Option>(), data.questions[1].selectedOptions)
    }
}
