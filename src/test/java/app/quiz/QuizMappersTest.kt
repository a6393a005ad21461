/*
 * Tests the quiz mappers on a three-screen raw config: toQuizConfigInfo first, then option
 * selection on the mapped screens.
 */
package app.quiz

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import pear.artificialintelligence.domain.usecase.quiz.model.OptionModelRaw
import pear.artificialintelligence.domain.usecase.quiz.model.QuizConfigRaw
import pear.artificialintelligence.domain.usecase.quiz.model.QuizScreenRaw

class QuizMappersTest {

    /**
     * notificationRequestQuizNumber 0 and appReviewRequestQuizNumber 1 act as screen indexes, so
     * the first screen asks for notifications and the second for a review, as the flags asserted
     * below show.
     */
    private val config = QuizConfigRaw(
        quizVersionId = "v7",
        appReviewRequestQuizNumber = 1,
        notificationRequestQuizNumber = 0,
        quizScreens = listOf(
            QuizScreenRaw(
                id = "s1", type = "chips", title = "Hobbies", headImage = "head.png", duration = 300,
                options = listOf(OptionModelRaw("a", "Art", "drawing", "art.png"), OptionModelRaw("b", "Books")),
            ),
            QuizScreenRaw(id = "s2", type = "chips_grid", selectionType = "single_select", title = "Age"),
            QuizScreenRaw(id = "s3", type = "sliders", title = "Mood"),
        ),
    )

    @Test
    fun rawConfigMapsScreensOptionsAndRequestFlags() {
        val info = config.toQuizConfigInfo()
        assertEquals("v7", info.versionId)
        val first = info.quizScreenInfoList[0]
        assertEquals(QuizScreenType.Chips, first.type)
        assertEquals("head.png", first.headImage)
        assertEquals(300, first.duration)
        assertEquals(OptionInfo("a", "Art", subText = "drawing", imageUrl = "art.png"), first.options!![0])
        // chip screens fall back to multiple choice, an explicit API type wins, other screens have none
        assertEquals(listOf(SelectionType.MULTIPLE, SelectionType.SINGLE, null), info.quizScreenInfoList.map { it.selectionType })
        assertEquals(listOf(true, false, false), info.quizScreenInfoList.map { it.requestNotificationPermission })
        assertEquals(listOf(false, true, false), info.quizScreenInfoList.map { it.requestAppReview })
    }

    @Test
    fun selectingTogglesOnMultipleAndKeepsOneOnSingle() {
        val info = config.toQuizConfigInfo()
        val multi = info.quizScreenInfoList[0]
        assertFalse(multi.isAnswered)
        // selectOption returns a new config, and the first screen's updated copy is read back from
        // it.
        val once = info.selectOption(multi, multi.options!![0]).quizScreenInfoList[0]
        assertEquals(listOf(true, false), once.options!!.map { it.isSelected })
        assertTrue(once.isAnswered)
        // Toggling a selected option on a multiple-choice screen clears it again.
        assertEquals(listOf(false, false), once.toggleOption(once.options!![0]).options!!.map { it.isSelected })

        val single = multi.copy(selectionType = SelectionType.SINGLE, options = once.options)
        // On a single-choice screen, picking the second option clears the first: true, false
        // becomes false, true.
        assertEquals(listOf(false, true), single.toggleOption(single.options!![1]).options!!.map { it.isSelected })
        // The sliders screen counts as answered with nothing selected.
        assertTrue(info.quizScreenInfoList[2].isAnswered)
    }
}
