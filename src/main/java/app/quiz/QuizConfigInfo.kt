/*
 * Versioned, ordered list of quiz screens; currentStep indexes into this list.
 */
package app.quiz

public data class QuizConfigInfo(
	val versionId: String,
	val quizScreenInfoList: List<QuizScreenInfo>
)
