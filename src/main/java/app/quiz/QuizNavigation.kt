/*
 * Derives the current screen and counts the question screens, leaving out partner loading and
 * partner start screens.
 */
package app.quiz

public val QuizViewState.currentScreen: QuizScreenInfo?
	get() = config?.quizScreenInfoList?.get(currentStep)

public fun QuizViewState.countQuestionScreens(): Int {
	val screenInfoList = config?.quizScreenInfoList
	return if (screenInfoList != null) {
		screenInfoList.filterNot { it.type is QuizScreenType.PartnerLoading || it.type is QuizScreenType.PartnerStart }.size
	} else {
		0
	}
}
